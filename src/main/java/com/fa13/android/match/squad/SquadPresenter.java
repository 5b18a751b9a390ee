/*
 * Drives the squad screen: keeps the app's data set, the current team info and the team resolved
 * from them, and pushes that team's players into the fragment's list adapter. It listens to the
 * app for team-info and data changes, looks the team up by id again on each change, and refreshes
 * the list. It also edits the game form in place: lineup slots are indexes 0 to 10 of the first
 * team and bench slots are 11 to 17. That numbering is shared by the slot names, the index lookup
 * and the assignment. Slot naming and assignment expect a game form to have been set.
 */
package com.fa13.android.match.squad;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.api.IAllChangeListener;
import com.fa13.android.api.IAppStateListener;
import com.fa13.android.api.ITeamInfoChangeListener;
import com.fa13.android.api.TeamInfo;
import com.fa13.model.All;
import com.fa13.model.Player;
import com.fa13.model.Team;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerPosition;

public class SquadPresenter implements ISquadPresenter,
        ITeamInfoChangeListener,
        IAllChangeListener, IAppStateListener {
    public static String TAG = SquadPresenter.class.getName();
    /**
     * Seven bench places and eleven lineup places together size the 18-entry slot-name array.
     */
    private static final int SUB_PLAYERS = 7;
    private static final int STARTUP_PLAYERS = 11;
    private SquadFragment view;
    private All all;
    private Team team;
    /**
     * Reused by getStartupPositionsNames, which overwrites all 18 entries on each call.
     */
    private String[] startupPositionNames = new String[STARTUP_PLAYERS + SUB_PLAYERS];
    private GameForm gameForm;
    private TeamInfo teamInfo;
    private int restDays;

    public SquadPresenter(SquadFragment view) {
        this.view = view;
        all = Fa13App.get().getAll();
        teamInfo = Fa13App.get().getTeamInfo();
        // The team stays null while no data set is loaded; team info is expected to be available
        // at this point.
        team = (all == null) ? null : all.getTeamById(teamInfo.getId());
        bindView();
    }

    @Override
    public void bindView() {
        Fa13App.get().addTeamInfoChangeListener(this);
        Fa13App.get().addAllChangeListener(this);
        Fa13App.get().addAppStateListener(this);
    }

    @Override
    public void unbindView() {
        Fa13App.get().removeTeamInfoChangeListener(this);
        Fa13App.get().removeAllChangeListener(this);
        Fa13App.get().removeAppStateListener(this);
    }

    @Override
    public ISquadView getView() {
        return view;
    }

    @Override
    public void onTeamInfoChanged(@NonNull TeamInfo teamInfo) {
        Log.i(TAG, "onTeamInfoChanged...");
        this.teamInfo = teamInfo;
        // The team is resolved again because a new team id can select a different team from the
        // same data set.
        team = (all == null) ? null : all.getTeamById(teamInfo.getId());
        updateSquad();
        Log.d(TAG, "onTeamInfoChanged...done");
    }

    @Override
    public void onAllChanged(@Nullable All all) {
        Log.i(TAG, "onAllChanged...");
        this.all = all;
        team = (all == null) ? null : all.getTeamById(teamInfo.getId());
        updateSquad();
    }

    @Override
    public void updateSquad() {
        Log.i(TAG, "updateSquad...");
        // With no team the list keeps what it showed; rest days are set before the list so the
        // rebind triggered by setListPlayers already uses them.
        if (team != null) {
            view.getSquadListAdapter().setRestDays(restDays);
            view.getSquadListAdapter().setListPlayers(team.getPlayers());
        }
    }

    @Override
    public int getStartupPositionIndex(int playerNumber) {
        // A lineup match returns its index directly; a bench match at position i yields 11 + i, so
        // bench position 2 gives 13; no match, or no game form, leaves -1.
        int selPos = -1;
        if ((gameForm != null) && (gameForm.getFirstTeam() != null)) {
            for (int i = 0; i < gameForm.getFirstTeam().length; i++){
                if (gameForm.getFirstTeam()[i].getNumber() == playerNumber){
                    return i;
                }
            }
            for (int i = 0; i < gameForm.getBench().length; i++)
                if (gameForm.getBench()[i] == playerNumber){
                    selPos = STARTUP_PLAYERS + i;
                    break;
                }
        }
        return selPos;
    }

    @Override
    public String[] getStartupPositionsNames() {
        // Each lineup name is the slot's role, followed by the assigned player's name when the
        // slot holds a number above 0 that the app can resolve.
        for (int i = 0; i < STARTUP_PLAYERS; i++) {
            PlayerPosition pp= gameForm.getFirstTeam()[i];
            startupPositionNames[i] = pp.getAmplua().toString();
            if (pp.getNumber() > 0) {
                Player p = Fa13App.get().getPlayerByNumber(pp.getNumber());
                if (p != null)
                    startupPositionNames[i] += (": " + p.getName());
            }
        }
        // i runs from 1 to 7 so the label shows a 1-based bench number, while the array index is
        // 11 + i - 1, so i = 1 fills index 11.
        for (int i = 1; i < SUB_PLAYERS + 1; i++) {
            startupPositionNames[STARTUP_PLAYERS + i - 1] = view.asActivity().getString(R.string.subLabel) + "." + i;
            int n = gameForm.getBench()[i-1];
            Player p = null;
            if (n > 0) {
                p = Fa13App.get().getPlayerByNumber(n);
                if (p != null) {
                    startupPositionNames[STARTUP_PLAYERS + i - 1] += ": " + p.getName();
                }
            }
        }
        return startupPositionNames;
    }

    @Override
    public void setPlayerStartupPositionByIndex(int newPos, int playerNumber) {
        Log.i(TAG, "setPlayerStartupPositionByIndex...startupIndex,playerNumber=" + newPos + "," + playerNumber);
        // The player is first cleared from its old lineup or bench slot by writing 0 there, so the
        // move does not leave a copy behind.
        for (PlayerPosition pp : gameForm.getFirstTeam()) {
            if (pp.getNumber() == playerNumber){
                pp.setNumber(0);
                break;
            }
        }
        for (int i = 0; i < gameForm.getBench().length; i++) {
            if (gameForm.getBench()[i] == playerNumber){
                gameForm.getBench()[i] = 0;
                break;
            }
        }
        // Indexes 11 and above map to bench position newPos - 11, so 13 gives bench[2]; lower
        // indexes set the number on that lineup slot, replacing whoever held it.
        if (newPos >= STARTUP_PLAYERS){
            gameForm.getBench()[newPos - STARTUP_PLAYERS] = playerNumber;
        } else
            gameForm.getFirstTeam()[newPos].setNumber(playerNumber);
        // Rebinds all rows so the lineup and bench colors reflect the new assignment.
        view.getSquadListAdapter().notifyDataSetChanged();
    }

    @Override
    public void onSquadPlayerChoose(Player player) {
        Log.d(TAG, "onSquadPlayerChoose..." + player.getNumber());
        view.createAssignPlayerToPositionDialog(player.getNumber());
    }

    @Override
    public void onRestDaysChanged(int days) {
        Log.d(TAG, "onRestDaysChanged...");
        Log.d(TAG, "days = " + days);
        // Only a real change rebuilds the list, so repeated notifications of the same day count
        // refresh only once.
        if (restDays != days) {
            Log.d(TAG, "days changed! performing view update...");
            restDays = days;
            updateSquad();
        }
    }

    @Override
    public int getRestDays() {
        return restDays;
    }

    @Override
    public void fillUiFromModel() {
        view.setOnViewCreated(() -> {
        });
    }

    @Override
    public void setGameForm(GameForm gameForm) {
        this.gameForm = gameForm;
    }

    @Override
    public GameForm getGameForm() {
        return gameForm;
    }

    @Override
    public void fillModelFromUi() {

    }

    @Override
    public void onAppStateChanged(Fa13App.AppState newState) {

    }
}
