package com.fa13.android.match;

import android.app.Activity;

import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.android.api.IMvpView;
import com.google.android.material.tabs.TabLayout;

public interface IMatchView extends IMvpView<IMatchPresenter>, IHasUiModelBinding {
    Activity asActivity();

    TabLayout getTabsEditor();

    void showTacticsView();

    void showSchemeView();

    void showSquadView();

    void showFreeKickersView();

    void showSubstitutionsView();

    void showPenaltistsView();

    void updateUiFromModel();

    void updateRestDays(int days);
}
