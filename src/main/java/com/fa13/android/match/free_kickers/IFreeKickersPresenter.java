/*
 * Declares the presenter for the free-kick takers screen. It supplies the squad players for the
 * view and sets or clears a special role across an array of player positions, with a flag for an
 * extra role.
 */
package com.fa13.android.match.free_kickers;

import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.android.api.IMvpPresenter;
import com.fa13.android.match.IHasGameForm;
import com.fa13.model.Player;
import com.fa13.model.game.PlayerPosition;
import com.fa13.model.game.SpecialRole;

import java.util.List;

public interface IFreeKickersPresenter extends IMvpPresenter<IFreeKickersView>, IHasGameForm, IHasUiModelBinding {
    List<Player> getSquadPlayersList();

    void setSpecialRole(PlayerPosition[] playersPosition, Player player, SpecialRole role, boolean extraRole);

    void clearSpecialRole(PlayerPosition[] playersPosition, SpecialRole role, boolean extraRole);
}
