package com.fa13.android.api;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Hands the host activity's onActivityResult on to the listeners that presenters register. */
public abstract class BaseAndroidPresenter {
    private final List<IActivityResultListener> activityResultListeners = new ArrayList<>();

    public void addOnActivityResultDoneListener(IActivityResultListener listener) {
        if (!activityResultListeners.contains(listener)) {
            activityResultListeners.add(listener);
        }
    }

    public void removeOnActivityResultDoneListener(IActivityResultListener listener) {
        activityResultListeners.remove(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
            listener.onActivityResultDone(requestCode, resultCode, data);
        }
    }
}
