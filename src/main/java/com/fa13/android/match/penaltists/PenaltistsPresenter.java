/*
 * Holds the game form and edits the penalty orders on its first-team positions in place; order 0
 * means no taker. The fragment creates it, sets the form, then calls bindView before
 * fillUiFromModel. The fill is passed to the view through setOnViewCreated, so it runs once the
 * views exist. Picks come back through setPenaltist and clearPenaltist, and setPenaltist keeps any
 * order on at most one position.
 */
package com.fa13.android.match.penaltists;

import com.fa13.android.Fa13App;
import com.fa13.model.Player;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerPosition;

import java.util.ArrayList;
import java.util.List;

public class PenaltistsPresenter implements IPenaltistsPresenter {
    public static final String TAG = PenaltistsPresenter.class.getName();

    private GameForm gameForm;
    private IPenaltistsView view;

    public PenaltistsPresenter(IPenaltistsView view) {
        this.view = view;
    }

    @Override
    public void unbindView() {
    }

    @Override
    public IPenaltistsView getView() {
        return view;
    }

    @Override
    public void bindView() {
        view.initSpinners();
    }

    @Override
    public GameForm getGameForm() {
        return gameForm;
    }

    @Override
    public void setGameForm(GameForm gameForm) {
        this.gameForm = gameForm;
    }

    @Override
    public void fillUiFromModel() {
        view.setOnViewCreated(() -> view.fillUiFromModel());
    }

    @Override
    public void fillModelFromUi() {
        view.fillModelFromUi();
    }

    @Override
    public List<Player> getSquadPlayersList() {
        // Returns null when no form was given or the app has no current team.
        if (gameForm == null || Fa13App.get().getAll().getCurrentTeam() == null) {
            return null;
        }

        List<Player> resultList = new ArrayList<>();
        for (PlayerPosition playerPosition : gameForm.getFirstTeam()) {
            // Positions with a number of 0 or less are left out of the choices.
            if (playerPosition.getNumber() > 0) {
                resultList.add(Fa13App.get().getPlayerByNumber(playerPosition.getNumber()));
            }
        }
        return resultList;
    }

    @Override
    public void clearPenaltist(int penaltyOrder) {
        if ((gameForm != null) && (gameForm.getFirstTeam() != null)) {
            for (PlayerPosition playerPosition : gameForm.getFirstTeam()) {
                if (playerPosition.getPenaltyOrder() == penaltyOrder) {
                    playerPosition.setPenaltyOrder(0);
                    // Stops at the first match, so only one position loses the order.
                    break;
                }
            }
        }
    }

    @Override
    public void setPenaltist(int penaltyOrder, Player player) {
        if ((gameForm != null) && (gameForm.getFirstTeam() != null)) {
            for (PlayerPosition playerPosition : gameForm.getFirstTeam()) {
                // The chosen player takes the order, replacing any order it had before, and any
                // other position holding it is cleared. Example: order 2 on player 7, then picked
                // for player 9, leaves 7 at 0 and 9 at 2.
                if (playerPosition.getNumber() == player.getNumber()) {
                    playerPosition.setPenaltyOrder(penaltyOrder);
                } else if (playerPosition.getPenaltyOrder() == penaltyOrder) {
                    playerPosition.setPenaltyOrder(0);
                }
            }
        }
    }
}
