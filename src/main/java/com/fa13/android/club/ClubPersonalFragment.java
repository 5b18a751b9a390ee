/*
 * Shows the staff levels of the user's team by reading the shared app model through Fa13App,
 * finding the team whose id matches the current TeamInfo, and writing each staff value as text
 * into a label. onCreateView binds the labels, and onStart fills them. Between onStart and onStop
 * the fragment is registered for both model and team-info changes, and each change re-runs the
 * same fill. When no model is loaded or no team matches the id, filling stops at clearUi without
 * writing any value.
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
import com.fa13.model.Team;

public class ClubPersonalFragment extends Fragment implements ITeamInfoChangeListener, IAllChangeListener {
    /**
     * Log tag shared by every Log.d call here; it is the fully qualified class name.
     */
    public static final String TAG = ClubPersonalFragment.class.getName();

    /**
     * Label fields are null until onCreateView binds them, and fillUiFromModel writes to them, so
     * it depends on onCreateView having run first.
     */
    private TextView tvMainCoach;
    private TextView tvGkCoach;
    private TextView tvDefCoach;
    private TextView tvMidCoach;
    private TextView tvFwCoach;
    private TextView tvMoralist;
    private TextView tvDoctor;
    private TextView tvPhysic;
    private TextView tvScout;


    public ClubPersonalFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument Bundle, so getArguments returns non-null in onCreate.
     */
    public static ClubPersonalFragment newInstance() {
        Log.d(TAG, "newInstance...");
        Bundle args = new Bundle();
        ClubPersonalFragment fragment = new ClubPersonalFragment();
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_club_personal, container, false);

        tvMainCoach = view.findViewById(R.id.tv_clubi_main_coach_lvl);
        tvGkCoach = view.findViewById(R.id.tv_clubi_gk_coach_lvl);
        tvDefCoach = view.findViewById(R.id.tv_clubi_def_coach_lvl);
        tvMidCoach = view.findViewById(R.id.tv_clubi_mid_coach_lvl);
        tvFwCoach = view.findViewById(R.id.tv_clubi_fw_coach_lvl);
        tvDoctor = view.findViewById(R.id.tv_clubi_doctor_lvl);
        tvPhysic = view.findViewById(R.id.tv_clubi_phys_coach_lvl);
        tvScout = view.findViewById(R.id.tv_clubi_scout_lvl);
        tvMoralist = view.findViewById(R.id.tv_clubi_morale_coach_lvl);

        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart...");
        super.onStart();
        // Filling before registering shows the current data at once, and the listeners then cover
        // later changes.
        fillUiFromModel();
        Fa13App.get().addAllChangeListener(this);
        Fa13App.get().addTeamInfoChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the registration in onStart, so the app stops calling back into a stopped
        // fragment.
        Fa13App.get().removeAllChangeListener(this);
        Fa13App.get().removeTeamInfoChangeListener(this);
    }

    /**
     * Looks up the team on every call instead of caching it, so the labels follow whichever id
     * TeamInfo holds at that moment.
     */
    public void fillUiFromModel() {
        All all = Fa13App.get().getAll();
        TeamInfo ti = Fa13App.get().getTeamInfo();
        // A missing model yields a null team, which takes the same path as an unknown team id.
        Team team = (all == null ? null : all.getTeamById(ti.getId()));
        if (team == null) {
            clearUi();
            return;
        }

        tvMainCoach.setText(String.valueOf(team.getCoach()));
        tvGkCoach.setText(String.valueOf(team.getGoalkeepersCoach()));
        tvDefCoach.setText(String.valueOf(team.getDefendersCoach()));
        tvMidCoach.setText(String.valueOf(team.getMidfieldersCoach()));
        tvFwCoach.setText(String.valueOf(team.getForwardsCoach()));
        // The doctor label joins two numbers: qualification 3 and players 2 display as "3 / 2".
        String dd = String.valueOf(team.getDoctorQualification()) + " / " + String.valueOf(team.getDoctorPlayers());
        tvDoctor.setText(dd);
        tvScout.setText(String.valueOf(team.getScout()));
        tvMoralist.setText(String.valueOf(team.getMoraleCoach()));
        tvPhysic.setText(String.valueOf(team.getFitnessCoach()));
    }

    /**
     * Ignores the passed TeamInfo and re-reads everything from Fa13App.
     */
    @Override
    public void onTeamInfoChanged(TeamInfo ti) {
        fillUiFromModel();
    }

    /**
     * Ignores the passed model and rebuilds the labels from Fa13App.
     */
    @Override
    public void onAllChanged(All all) {
        fillUiFromModel();
    }

    private void clearUi() {

    }

}
