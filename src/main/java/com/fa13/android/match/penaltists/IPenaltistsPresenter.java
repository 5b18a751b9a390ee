/*
 * Declares the presenter for the penalty-takers screen. It supplies the squad players to choose
 * from and assigns or clears the player for a given penalty order.
 */
package com.fa13.android.match.penaltists;

import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.android.api.IMvpPresenter;
import com.fa13.android.match.IHasGameForm;
import com.fa13.model.Player;

import java.util.List;

public interface IPenaltistsPresenter extends IMvpPresenter<IPenaltistsView>, IHasGameForm, IHasUiModelBinding {
    List<Player> getSquadPlayersList();

    void setPenaltist(int penaltyOrder, Player player);

    void clearPenaltist(int penaltyOrder);
}
