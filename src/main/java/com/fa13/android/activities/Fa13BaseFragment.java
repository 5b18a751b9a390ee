package com.fa13.android.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fa13.android.api.IAndroidBaseView;

import java.util.ArrayList;
import java.util.List;

/** Runs the actions given to setOnViewCreated now when the view exists, else once it is created. */
public abstract class Fa13BaseFragment extends Fragment implements IAndroidBaseView {
    private final List<Runnable> onViewCreatedActions = new ArrayList<>();

    @Override
    public void setOnViewCreated(Runnable action) {
        if (getView() != null) {
            action.run();
        } else {
            onViewCreatedActions.add(action);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Runnable> actions = new ArrayList<>(onViewCreatedActions);
        onViewCreatedActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }
}
