/*
 * Page 0 of the club pager, showing stadium, sport base and sport school figures for the current
 * club; it acts as its own presenter, reading the team from the app model and redrawing on model
 * or team-info changes. It fills the widgets in onStart and listens for changes only between
 * onStart and onStop, so a stopped page is refreshed when it starts again rather than through
 * notifications. The widgets are found in onCreateView, which runs before onStart.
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

/**
 * "Club info infrastructure" supervisor subscreen (fragment).
 * Presenter - this view
 */
public class ClubInfraFragment extends Fragment implements ITeamInfoChangeListener, IAllChangeListener {

    public static final String TAG = ClubInfraFragment.class.getName();

    private TextView tvStadiumCapacity;
    private TextView tvStadiumDamage;
    private TextView tvSportbaseLevel;
    private TextView tvSportBaseDamage;
    private TextView tvSchool;
    private TextView tvSchoolDamage;

    /**
     * The arguments are an empty Bundle that nothing reads; ClubInfoPresenter's pager adapter
     * creates this fragment through this method.
     */
    public static ClubInfraFragment newInstance() {
        ClubInfraFragment fragment = new ClubInfraFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ClubInfraFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate...");
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            //noop
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView...");

        View view = inflater.inflate(R.layout.fragment_club_infra, container, false);

        tvStadiumCapacity = view.findViewById(R.id.tv_clubi_stadium_capacity);
        tvStadiumDamage = view.findViewById(R.id.tv_clubi_stadium_damage);
        tvSportbaseLevel = view.findViewById(R.id.tv_clubi_sportbase_lvl);
        tvSportBaseDamage = view.findViewById(R.id.tv_clubi_sportbase_damage);
        tvSchool = view.findViewById(R.id.tv_clubi_school);
        tvSchoolDamage = view.findViewById(R.id.tv_clubi_school_damage);

        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart...");
        super.onStart();
        // Filling before registering means the first draw does not wait for a notification;
        // registering here and unregistering in onStop keeps listener calls away from a stopped
        // fragment.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void fillUiFromModel() {
        All all = Fa13App.get().getAll();
        TeamInfo tInfo = Fa13App.get().getTeamInfo();
        // Same lookup as the header presenter: a null All model, or an id not found in it, leaves
        // team null.
        Team team = (all==null?null:all.getTeamById(tInfo.getId()));

        if (team == null) {
            // clearUi does nothing, so the previous values stay on screen when no team is found.
            clearUi();
            return;
        } else {
            tvStadiumCapacity.setText(String.valueOf(team.getStadiumCapacity()));
            // Damage states are printed as given with a " %" suffix; for example a stadium state
            // of 15 shows as "15 %".
            tvStadiumDamage.setText(team.getStadiumState() + " %");
            tvSportbaseLevel.setText(String.valueOf(team.getSportbase()));
            tvSportBaseDamage.setText(team.getSportbaseState() + " %");
            // The sport-school flag is shown as the yes or no string from app resources.
            String schoolText = (team.isSportschool()
                    ? Fa13App.get().getRes(R.string.yes)
                    : Fa13App.get().getRes(R.string.no)
            );
            tvSchool.setText(schoolText);
            // The school state is shown as a bare number, without the percent suffix used for the
            // stadium and sport base.
            tvSchoolDamage.setText(String.valueOf(team.getSportschoolState()));
        }
    }

    /* *********************************
     * implements ITeamInfoChangeListener / IAllChangeListener
     **********************************
     */

    @Override
    public void onTeamInfoChanged(TeamInfo newTInfo) {
        fillUiFromModel();
    }

    @Override
    public void onAllChanged(All newAll) {
        fillUiFromModel();
    }

    private void clearUi() {
        // do nothing
    }
}
