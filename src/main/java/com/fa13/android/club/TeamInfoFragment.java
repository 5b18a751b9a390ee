/*
 * Shows summary figures for the user's team: player count, average strength, fitness, morale,
 * talent and age, and the summed player price. Labels are bound in onCreateView and filled in
 * onStart. The fragment is re-filled on every model or team-info change while it is registered
 * between onStart and onStop. fillUiFromModel resolves the team from the app model and the current
 * TeamInfo id, then getAverage and getPlayersTotalPrice each loop over the player list. One static
 * NumberFormat is shared by all instances and reconfigured during each fill: one fraction digit
 * for the averages, then space grouping for the price.
 */
package com.fa13.android.club;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.api.IAllChangeListener;
import com.fa13.android.api.ITeamInfoChangeListener;
import com.fa13.android.api.TeamInfo;
import com.fa13.model.All;
import com.fa13.model.Player;
import com.fa13.model.Team;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.List;

public class TeamInfoFragment extends Fragment implements ITeamInfoChangeListener, IAllChangeListener {
    public static final String TAG = TeamInfoFragment.class.getName();
    /**
     * Static, so settings made during one fill persist into later fills and into other instances
     * of this fragment.
     */
    private static NumberFormat nf = NumberFormat.getInstance();

    private TextView tvTeamState;
    private TextView tvTeamPlayersCount;
    private TextView tvTeamAvgStrength;
    private TextView tvTeamAvgPhysics;
    private TextView tvTeamAvgMorale;
    private TextView tvTeamAvgTalent;
    private TextView tvTeamAvgAge;
    private TextView tvTeamPlayersTotalPrice;


    public TeamInfoFragment() {
        // Required empty public constructor
    }

    public static TeamInfoFragment newInstance() {
        Log.d(TAG, "newInstance...");
        Bundle args = new Bundle();
        TeamInfoFragment fragment = new TeamInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate...");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView...");
        View view = inflater.inflate(R.layout.fragment_team_info, container, false);

        tvTeamState = view.findViewById(R.id.tv_teami_state);
        tvTeamPlayersCount = view.findViewById(R.id.tv_teami_players_count);
        tvTeamAvgStrength = view.findViewById(R.id.tv_teami_avg_strength);
        tvTeamAvgPhysics = view.findViewById(R.id.tv_teami_avg_physics);
        tvTeamAvgMorale = view.findViewById(R.id.tv_teami_avg_morale);
        tvTeamAvgTalent = view.findViewById(R.id.tv_teami_avg_talent);
        tvTeamAvgAge = view.findViewById(R.id.tv_teami_avg_age);
        tvTeamPlayersTotalPrice = view.findViewById(R.id.tv_teami_players_total_price);


        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart...");
        super.onStart();
        fillUiFromModel();
        Fa13App.get().addAllChangeListener(this);
        Fa13App.get().addTeamInfoChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Fa13App.get().removeAllChangeListener(this);
        Fa13App.get().removeTeamInfoChangeListener(this);
    }

    public void fillUiFromModel() {
        All all = Fa13App.get().getAll();
        TeamInfo ti = Fa13App.get().getTeamInfo();
        Team team = (all == null ? null : all.getTeamById(ti.getId()));
        if (team == null) {
            clearUi();
            return;
        }

        // Fixed placeholder text; no team value is read for the state label.
        tvTeamState.setText("------");
        // The count is simply the size of the player list.
        tvTeamPlayersCount.setText(String.valueOf(team.getPlayers().size()));
        // With at most one fraction digit, an average of 24.666… formats as "24.7", using the
        // default locale's decimal separator.
        nf.setMaximumFractionDigits(1);
        String as = nf.format(getAverage(team, WHAT_TO_AVG.STRENGTH));
        tvTeamAvgStrength.setText(as);
        String ap = nf.format(getAverage(team, WHAT_TO_AVG.PHYSICS));
        tvTeamAvgPhysics.setText(ap);
        String am = nf.format(getAverage(team, WHAT_TO_AVG.MORALE));
        tvTeamAvgMorale.setText(am);
        String at = nf.format(getAverage(team, WHAT_TO_AVG.TALENT));
        tvTeamAvgTalent.setText(at);
        String aa = nf.format(getAverage(team, WHAT_TO_AVG.AGE));
        tvTeamAvgAge.setText(aa);

        // The cast succeeds only when the locale's NumberFormat is a DecimalFormat; otherwise the
        // failure is logged and the locale's own grouping separator stays.
        try {
            DecimalFormat df = (DecimalFormat) nf;
            DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
            // getDecimalFormatSymbols returns a copy, so the change takes effect only after the
            // copy is set back on the next line.
            dfs.setGroupingSeparator(' ');
            df.setDecimalFormatSymbols(dfs);
        } catch (Exception e) {
            Log.d(TAG, "no luck in setting grouping separator!");
        }

        // With grouping on and a space separator, a total of 1234567 displays as "1 234 567".
        nf.setGroupingUsed(true);

        String ptp = nf.format(getPlayersTotalPrice(team));
        tvTeamPlayersTotalPrice.setText(ptp);

    }

    /**
     * Sums getPrice over all players and returns 0 for a null or empty list.
     */
    private double getPlayersTotalPrice(Team team) {
        List<Player> players = team.getPlayers();
        double result = 0;
        if (players == null || team.getPlayers().isEmpty())
            return result;

        for (Player p : team.getPlayers()) {
            result += p.getPrice();
        }

        return result;
    }

    /**
     * Selects which Player getter getAverage sums; PHYSICS reads getFitness.
     */
    private enum WHAT_TO_AVG {
        STRENGTH,
        PHYSICS,
        MORALE,
        TALENT,
        AGE
    }

    /**
     * Arithmetic mean of the chosen attribute over all players. Ages 20,
     * 25 and 30 give 25. A null or empty list returns 0, which also avoids dividing by zero.
     */
    private double getAverage(Team team, WHAT_TO_AVG what) {
        List<Player> players = team.getPlayers();
        double result = 0;
        if (players == null || team.getPlayers().isEmpty())
            return result;

        for (Player p : team.getPlayers()) {
            // Each player adds exactly one value, chosen by the enum; default adds nothing.
            switch (what) {
                case STRENGTH:
                    result += p.getStrength();
                    break;
                case PHYSICS:
                    result += p.getFitness();
                    break;
                case MORALE:
                    result += p.getMorale();
                    break;
                case TALENT:
                    result += p.getTalent();
                    break;
                case AGE:
                    result += p.getAge();
                    break;
                default:
                    break;
            }

        }

        // Divides by the full list size, which the earlier check guarantees is at least 1.
        result = result / team.getPlayers().size();

        return result;
    }

    /**
     * Ignores the passed TeamInfo and recomputes from the app model.
     */
    @Override
    public void onTeamInfoChanged(TeamInfo ti) {
        fillUiFromModel();
    }

    /**
     * Ignores the passed model and reads it again through Fa13App.
     */
    @Override
    public void onAllChanged(All all) {
        fillUiFromModel();
    }

    private void clearUi() {

    }
}
