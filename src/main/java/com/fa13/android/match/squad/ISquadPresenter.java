/*
 * Contract for the squad screen's presenter: it reacts to a long-pressed player, converts between
 * player numbers and the game form's lineup and bench slot indexes, names those slots, reports
 * rest days and refreshes the squad list.
 */
package com.fa13.android.match.squad;

import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.android.api.IMvpPresenter;
import com.fa13.android.api.IRestDaysChangeListener;
import com.fa13.android.match.IHasGameForm;
import com.fa13.model.Player;

public interface ISquadPresenter extends
        IMvpPresenter<ISquadView>,
        IRestDaysChangeListener,
        IHasUiModelBinding,
        IHasGameForm {
    void onSquadPlayerChoose(Player player);

    int getStartupPositionIndex(int playerNumber);

    String[] getStartupPositionsNames();

    void setPlayerStartupPositionByIndex(int newPositionIndex, int playerNumber);

    int getRestDays();

    void updateSquad();
}
