package com.fa13.android.match;

import android.content.Intent;

import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.android.api.IMvpPresenter;
import com.fa13.android.api.IRestDaysChangeListener;
import com.fa13.android.api.MatchBidChecker;
import com.fa13.model.game.GameForm;

public interface IMatchPresenter extends IMvpPresenter<IMatchView>, IHasGameForm, IHasUiModelBinding, IRestDaysChangeListener {
    void sendMatchBidToServer();

    void openMatchBid(String fileName);

    void saveMatchBid(String fileName);

    void onTabChanged();

    void onGameFormChanged(GameForm gameForm);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    String getBidsDir();

    String getCurrentBidFileName();

    boolean checkMatchBid();

    MatchBidChecker getMatchBidChecker();

    int getRestDays();
}
