/*
 * Contract for the presenter behind the substitutions screen. It owns the game form and adds or
 * deletes substitutions, returning the index of the page to show. It also supplies the player,
 * minute and score-difference lists that fill each substitution card's spinners.
 */
package com.fa13.android.match.substitutions;

import com.fa13.android.api.IActivityResultListener;
import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.android.api.IMvpPresenter;
import com.fa13.android.match.IHasGameForm;
import com.fa13.model.Player;
import com.fa13.model.game.PlayerSubstitution;

import java.util.List;

public interface ISubstitutionsPresenter extends IMvpPresenter<ISubstitutionsView>, IHasGameForm, IHasUiModelBinding, IActivityResultListener {
    int addSubstitution();

    int deleteSubstitution(int index);

    List<Player> getPlayersList();

    List<Integer> getTimeList();

    List<Integer> getScoresDiffList();

    int indexOf(PlayerSubstitution substitution);

    PlayerSubstitution getFilledSubstitution(int index);
}
