package com.fa13.android.api;

import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.model.All;
import com.fa13.model.Player;
import com.fa13.model.Team;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerPosition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Finds what makes the current match bid unplayable for the team. */
public class MatchBidChecker {
    private final List<String> problems = new ArrayList<>();

    public MatchBidChecker(All all, Team team) {
        GameForm form = GameForm.getInstance();
        Set<Integer> numbers = new HashSet<>();
        int firstTeamCount = 0;
        boolean hasGoalkeeper = false;
        for (PlayerPosition position : form.getFirstTeam()) {
            if (position != null && position.getNumber() > 0) {
                firstTeamCount++;
                hasGoalkeeper |= position.isGoalkeeper();
                checkPlayer(team, position.getNumber(), numbers);
            }
        }
        for (int number : form.getBench()) {
            if (number > 0) {
                checkPlayer(team, number, numbers);
            }
        }
        if (firstTeamCount < form.getFirstTeam().length) {
            problems.add(Fa13App.get().getString(R.string.bid_first_team_incomplete));
        }
        if (!hasGoalkeeper) {
            problems.add(Fa13App.get().getString(R.string.bid_no_goalkeeper));
        }
    }

    private void checkPlayer(Team team, int number, Set<Integer> numbers) {
        if (!numbers.add(number)) {
            problems.add(Fa13App.get().getString(R.string.bid_player_twice, number));
        }
        Player player = team == null ? null : team.getPlayerByNumber(number);
        if (player != null && player.getDisqualification() > 0) {
            problems.add(Fa13App.get().getString(R.string.bid_player_disqualified, number));
        }
    }

    public boolean hasProblems() {
        return !problems.isEmpty();
    }

    public List<String> getProblems() {
        return problems;
    }
}
