/*
 * Shows eleven spinners, one per penalty order from 1 to 11, and lets the user pick a first-team
 * player for each. The game form arrives through the fragment arguments and is handed to a
 * PenaltistsPresenter created in onCreate. On start, bindView fills every spinner with a "no
 * taker" entry followed by the squad, and fillUiFromModel then selects the player holding each
 * order. Each user pick is written straight into the game form through the presenter, and the
 * spinners are refilled so orders freed elsewhere show the "no taker" entry again. On stop, the
 * model is filled from the UI and the view is unbound.
 */
package com.fa13.android.match.penaltists;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fa13.android.Fa13AndroidUtils;
import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.activities.Fa13BaseFragment;
import com.fa13.model.Player;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerPosition;

import java.util.ArrayList;
import java.util.List;

public class PenaltistsFragment extends Fa13BaseFragment
                                implements IPenaltistsView, AdapterView.OnItemSelectedListener {
    public static final String TAG = PenaltistsFragment.class.getName();

    /**
     * Key under which newInstance stores the game form in the arguments bundle; onCreate reads it
     * back.
     */
    private static final String PROP_GAME_FORM = "GAME_FORM";

    /**
     * Spinner for penalty order 1; the following fields cover orders 2 to 11, and
     * getPenaltistEditor and onItemSelected map between spinner and order.
     */
    private Spinner sPenaltist1;
    private Spinner sPenaltist2;
    private Spinner sPenaltist3;
    private Spinner sPenaltist4;
    private Spinner sPenaltist5;
    private Spinner sPenaltist6;
    private Spinner sPenaltist7;
    private Spinner sPenaltist8;
    private Spinner sPenaltist9;
    private Spinner sPenaltist10;
    private Spinner sPenaltist11;

    private IPenaltistsPresenter presenter;

    // suppresses selection callbacks while the spinners are filled from the model
    private boolean fillUiFromModelExecuting = false;

    public PenaltistsFragment() {
    }

    /**
     * Puts the form into the arguments as a Serializable so it travels with the fragment; onCreate
     * passes it to the presenter.
     */
    public static PenaltistsFragment newInstance(GameForm gameForm) {
        PenaltistsFragment fragment = new PenaltistsFragment();
        Bundle args = new Bundle();
        args.putSerializable(PROP_GAME_FORM, gameForm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate...");
        super.onCreate(savedInstanceState);

        // The presenter must exist before setGameForm can be called on it just below.
        presenter = new PenaltistsPresenter(this);
        if (getArguments() != null) {
            presenter.setGameForm((GameForm) getArguments().getSerializable(PROP_GAME_FORM));
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart...");
        super.onStart();

        // bindView builds the spinner adapters first, so the fill that follows has items to
        // select.
        presenter.bindView();
        presenter.fillUiFromModel();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop...");
        super.onStop();

        // The model is read while the view is still bound, before unbindView.
        presenter.fillModelFromUi();
        presenter.unbindView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView...");
        // The spinner fields are set only here, so they are null until the view exists; the
        // presenter defers its fill through setOnViewCreated.
        View fragmentView = inflater.inflate(R.layout.fragment_penaltists, container, false);

        sPenaltist1 = fragmentView.findViewById(R.id.s_penaltists_1);
        sPenaltist2 = fragmentView.findViewById(R.id.s_penaltists_2);
        sPenaltist3 = fragmentView.findViewById(R.id.s_penaltists_3);
        sPenaltist4 = fragmentView.findViewById(R.id.s_penaltists_4);
        sPenaltist5 = fragmentView.findViewById(R.id.s_penaltists_5);
        sPenaltist6 = fragmentView.findViewById(R.id.s_penaltists_6);
        sPenaltist7 = fragmentView.findViewById(R.id.s_penaltists_7);
        sPenaltist8 = fragmentView.findViewById(R.id.s_penaltists_8);
        sPenaltist9 = fragmentView.findViewById(R.id.s_penaltists_9);
        sPenaltist10 = fragmentView.findViewById(R.id.s_penaltists_10);
        sPenaltist11 = fragmentView.findViewById(R.id.s_penaltists_11);

        return fragmentView;
    }

    @Override
    public void fillUiFromModel() {
        Log.d(TAG, "fillUiFromModel...");
        fillUiFromModelExecuting = true;

        GameForm gameForm = presenter.getGameForm();
        // One flag per order: index i stands for order i + 1.
        boolean[] orderTaken = new boolean[11];
        for (int i = 0; i < orderTaken.length; i++) {
            orderTaken[i] = false;
        }

        // Example: a position with number 7 and penalty order 3 selects player 7 in spinner 3 and
        // sets orderTaken[2].
        for (PlayerPosition position : gameForm.getFirstTeam()) {
            // A position whose number maps to no player is skipped, leaving its order free.
            Player player = Fa13App.get().getPlayerByNumber(position.getNumber());
            if (player != null) {
                // Returns null for order 0 (no taker) or anything outside 1 to 11. Such positions
                // are skipped, which keeps the orderTaken index in range.
                Spinner sPenalty = getPenaltistEditor(position.getPenaltyOrder());
                if (sPenalty != null) {
                    Fa13AndroidUtils.setSpinnerValue(sPenalty, player);
                    orderTaken[position.getPenaltyOrder() - 1] = true;
                }
            }
        }

        // Each order no position holds is reset to the "no taker" entry, so a spinner never keeps
        // a stale player after an order moves.
        for (int i = 0; i < orderTaken.length; i++) {
            if (!orderTaken[i]) {
                Spinner sPenalty = getPenaltistEditor(i + 1);
                Fa13AndroidUtils.setSpinnerValue(sPenalty, Fa13App.get().getFakePlayer());
            }
        }

        fillUiFromModelExecuting = false;
    }

    /**
     * Returns the spinner for an order from 1 to 11, or null for any other value.
     */
    private Spinner getPenaltistEditor(int penaltyOrder) {
        switch (penaltyOrder) {
            case 1:
                return sPenaltist1;
            case 2:
                return sPenaltist2;
            case 3:
                return sPenaltist3;
            case 4:
                return sPenaltist4;
            case 5:
                return sPenaltist5;
            case 6:
                return sPenaltist6;
            case 7:
                return sPenaltist7;
            case 8:
                return sPenaltist8;
            case 9:
                return sPenaltist9;
            case 10:
                return sPenaltist10;
            case 11:
                return sPenaltist11;
            default:
                break;
        }
        return null;
    }

    /**
     * Nothing to copy here: onItemSelected already writes each pick into the game form as it
     * happens.
     */
    @Override
    public void fillModelFromUi() {
    }

    @Override
    public IPenaltistsPresenter getPresenter() {
        return presenter;
    }

    /**
     * The squad is copied and the "no taker" entry is put at index 0, so the setSelection(0) in
     * setupSpinner starts each spinner empty.
     */
    @Override
    public void initSpinners() {
        List<Player> players = presenter.getSquadPlayersList();
        List<Player> fakePlayersList = new ArrayList<>(players);
        fakePlayersList.add(0, Fa13App.get().getFakePlayer());

        // All eleven spinners get their own adapter over the same list.
        setupSpinner(sPenaltist1, fakePlayersList);
        setupSpinner(sPenaltist2, fakePlayersList);
        setupSpinner(sPenaltist3, fakePlayersList);
        setupSpinner(sPenaltist4, fakePlayersList);
        setupSpinner(sPenaltist5, fakePlayersList);
        setupSpinner(sPenaltist6, fakePlayersList);
        setupSpinner(sPenaltist7, fakePlayersList);
        setupSpinner(sPenaltist8, fakePlayersList);
        setupSpinner(sPenaltist9, fakePlayersList);
        setupSpinner(sPenaltist10, fakePlayersList);
        setupSpinner(sPenaltist11, fakePlayersList);
    }

    private void setupSpinner(Spinner spinner, List<Player> players) {
        ArrayAdapter<Player> playerArrayAdapter = new ArrayAdapter<Player>(
                getActivity(), R.layout.spinner_item_training_points, players);
        playerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(playerArrayAdapter);
        spinner.setSelection(0);
        // The listener is registered in a later main-thread message, after the selection set just
        // above, rather than during this call.
        spinner.post(() -> spinner.setOnItemSelectedListener(this));
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // Selections made by fillUiFromModel itself are ignored, so they do not write back into
        // the model or trigger another refill.
        if (fillUiFromModelExecuting) {
            return;
        }

        // Stays -1 if the view is none of the eleven spinners.
        int order = -1;
        if (parentView == sPenaltist1) {
            order = 1;
        } else if (parentView == sPenaltist2) {
            order = 2;
        } else if (parentView == sPenaltist3) {
            order = 3;
        } else if (parentView == sPenaltist4) {
            order = 4;
        } else if (parentView == sPenaltist5) {
            order = 5;
        } else if (parentView == sPenaltist6) {
            order = 6;
        } else if (parentView == sPenaltist7) {
            order = 7;
        } else if (parentView == sPenaltist8) {
            order = 8;
        } else if (parentView == sPenaltist9) {
            order = 9;
        } else if (parentView == sPenaltist10) {
            order = 10;
        } else if (parentView == sPenaltist11) {
            order = 11;
        }

        Player player = (Player) parentView.getSelectedItem();
        // Example: player 7 holds order 2 and is picked for order 5. setPenaltist moves 7 to order
        // 5 and clears whoever had 5, and the refill then shows "no taker" at order 2. A selected
        // player with number 0 clears the order instead.
        if ((player != null) && (player.getNumber() != 0)) {
            presenter.setPenaltist(order, player);
            presenter.fillUiFromModel();
        } else if (player != null) {
            presenter.clearPenaltist(order);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
