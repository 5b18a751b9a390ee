/*
 * Contract the squad presenter uses to reach its screen: open the slot-choice dialog for a player
 * number, reach the player list and its adapter, and get the hosting activity.
 */
package com.fa13.android.match.squad;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fa13.android.api.IAndroidBaseView;
import com.fa13.android.api.IMvpView;

public interface ISquadView extends
        IMvpView<ISquadPresenter>,
        IAndroidBaseView {
    void createAssignPlayerToPositionDialog(int playerNumber);
    RecyclerView getSquadListViewer();
    SquadFragment.SquadPlayerAdapter getSquadListAdapter();
    AppCompatActivity asActivity();
}
