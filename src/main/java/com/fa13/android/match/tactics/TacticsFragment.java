/*
 * Hosts the tactics screen as a fragment that serves purely as the view. It carries a GameForm in
 * its arguments and hands it to a TacticsPresenter in onCreate. It looks up the editor widgets in
 * onCreateView and exposes them through getters. Lifecycle calls drive the syncing: onStart has
 * the presenter set up adapters and then fill the widgets from the form, and onStop writes the
 * widgets back into the form before unbinding.
 */
package com.fa13.android.match.tactics;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.fa13.android.R;
import com.fa13.android.activities.Fa13BaseFragment;
import com.fa13.model.game.GameForm;

public class TacticsFragment extends Fa13BaseFragment implements ITacticsView {
    public static final String TAG = TacticsFragment.class.getName();

    private ITacticsPresenter presenter;

    private static final String PROP_GAME_FORM = "GAME_FORM";

    private Spinner sChamp;
    private Spinner sRound;
    private SeekBar sbTickets;
    private Spinner sCoachSettings;
    private Spinner sTactics;
    private Spinner sAggression;
    private Spinner sStyle;
    private Spinner sAllAttackTime;
    private Spinner sAllAttackDiff1;
    private Spinner sAllAttackDiff2;
    private Spinner sAllDefenseTime;
    private Spinner sAllDefenseDiff1;
    private Spinner sAllDefenseDiff2;

    /**
     * The form is stored in the arguments Bundle under PROP_GAME_FORM, the key onCreate reads it
     * back from.
     */
    public static TacticsFragment newInstance(GameForm gameForm) {
        Log.d(TAG, "newInstance...");
        Bundle args = new Bundle();
        args.putSerializable(PROP_GAME_FORM, gameForm);
        TacticsFragment fragment = new TacticsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate...");
        super.onCreate(savedInstanceState);
        // The presenter is created before the form is read so that setGameForm has a target.
        // Without arguments the presenter keeps a null form, and its fillModelFromUi then only
        // logs and returns.
        presenter = new TacticsPresenter(this);
        if (getArguments() != null) {
            GameForm gameForm = (GameForm) getArguments().getSerializable(PROP_GAME_FORM);
            presenter.setGameForm(gameForm);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView...");
        View view = inflater.inflate(R.layout.fragment_tactics, container, false);

        // The widgets are looked up here, so every editor getter returns null until onCreateView
        // has run.
        sChamp = view.findViewById(R.id.s_tactics_champ);
        sRound = view.findViewById(R.id.s_tactics_round);
        sbTickets = view.findViewById(R.id.sb_tactics_tickets);
        sCoachSettings = view.findViewById(R.id.s_tactics_coach_settings);
        sTactics = view.findViewById(R.id.s_tactics_tactics);
        sAggression = view.findViewById(R.id.s_tactics_aggression);
        sStyle = view.findViewById(R.id.s_tactics_style);
        sAllAttackTime = view.findViewById(R.id.s_tactics_attack_time);
        sAllAttackDiff1 = view.findViewById(R.id.s_tactics_attack_score_diff1);
        sAllAttackDiff2 = view.findViewById(R.id.s_tactics_attack_score_diff2);
        sAllDefenseTime = view.findViewById(R.id.s_tactics_defense_time);
        sAllDefenseDiff1 = view.findViewById(R.id.s_tactics_defense_score_diff1);
        sAllDefenseDiff2 = view.findViewById(R.id.s_tactics_defense_score_diff2);

        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart...");
        super.onStart();
        // bindView must come first, because the fill selects values inside the adapters that
        // bindView sets. Android calls onStart after onCreateView, so the widgets exist by now.
        presenter.bindView();
        presenter.fillUiFromModel();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop...");
        super.onStop();
        // The form is written back each time the fragment stops, so the latest selections reach
        // the model before the presenter unbinds.
        presenter.fillModelFromUi();
        presenter.unbindView();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }


    @Override
    public ITacticsPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Spinner getChampEditor() {
        return sChamp;
    }

    @Override
    public Spinner getRoundEditor() {
        return sRound;
    }

    @Override
    public SeekBar getTicketPriceEditor() {
        return sbTickets;
    }

    @Override
    public Spinner getTacticsEditor() {
        return sTactics;
    }

    @Override
    public Spinner getCoachSettingsEditor() {
        return sCoachSettings;
    }

    @Override
    public Spinner getHardnessEditor() {
        return sAggression;
    }

    @Override
    public Spinner getStyleEditor() {
        return sStyle;
    }

    @Override
    public Spinner getAllAttackTimeEditor() {
        return sAllAttackTime;
    }

    @Override
    public Spinner getAllAttackDiff1Editor() {
        return sAllAttackDiff1;
    }

    @Override
    public Spinner getAllAttackDiff2Editor() {
        return sAllAttackDiff2;
    }

    @Override
    public Spinner getAllDefenseTimeEditor() {
        return sAllDefenseTime;
    }

    @Override
    public Spinner getAllDefenseDiff1Editor() {
        return sAllDefenseDiff1;
    }

    @Override
    public Spinner getAllDefenseDiff2Editor() {
        return sAllDefenseDiff2;
    }

    @Override
    public AppCompatActivity asActivity() {
        // Casts the host activity; the presenter uses it as the Context for every adapter it
        // builds.
        return (AppCompatActivity) getActivity();
    }
}
