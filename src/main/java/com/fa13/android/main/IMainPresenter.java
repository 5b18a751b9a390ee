package com.fa13.android.main;

import android.content.Intent;

import com.fa13.android.api.IMvpPresenter;

public interface IMainPresenter extends IMvpPresenter<IMainView> {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void doUpdateAlls();

    void doChooseTeam();

    void onTeamInfo1Selected();

    void onTeamInfo2Selected();

    void onTeamInfo3Selected();

    void onTeamSquadManage();

    void onTeamTrainingsManage();

    void onPlayersSaleManage();

    void onPlayerExchangesManage();

    void onTransfersManage();

    void onShowCalendar();
}
