package com.fa13.android.main;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.fa13.android.api.IMvpView;
import com.google.android.material.navigation.NavigationView;

public interface IMainView extends IMvpView<IMainPresenter> {
    Activity asActivity();

    Button getLoginOutButton();

    TextView getManagerEditor();

    TextView getAllStatusEditor();

    NavigationView getNavView();

    void showTeamHome();

    void showErrorPanel(String message);

    void showTeamSquad();

    void showTeamTrainings();

    void showPlayersSale();

    void showPlayerExchanges();

    void showTransfers();

    void showCalendar();
}
