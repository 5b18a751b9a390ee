/*
 * Shows twelve spinners for the set-piece and captain roles, a main and an assistant spinner for
 * each of six roles, and writes selections back into the first-team positions of a GameForm.
 * newInstance passes the form through fragment arguments, and onCreate hands it to a
 * FreeKickersPresenter. onStart has the presenter build the spinner adapters and then refill them
 * from the model. A user selection goes to onItemSelected. It maps the spinner to a role and slot,
 * updates the positions through the presenter, and refreshes all spinners so other slots show the
 * change. fillUiFromModelExecuting stops that refresh from being treated as user input.
 */
package com.fa13.android.match.free_kickers;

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
import com.fa13.model.game.SpecialRole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeKickersFragment extends Fa13BaseFragment implements IFreeKickersView, AdapterView.OnItemSelectedListener{
	public static final String TAG = FreeKickersFragment.class.getName();
	/**
	 * True only while fillUiFromModel sets spinner values; onItemSelected ignores events during
	 * that time.
	 */
	private boolean fillUiFromModelExecuting = false;
	private Spinner sCaptain1;
	private Spinner sCaptain2;
	private Spinner sFreeKicks1;
	private Spinner sFreeKicks2;
	private Spinner sDirectFreeKicks1;
	private Spinner sDirectFreeKicks2;
	private Spinner sLeftCorners1;
	private Spinner sLeftCorners2;
	private Spinner sRightCorners1;
	private Spinner sRightCorners2;
	private Spinner sPenalty1;
	private Spinner sPenalty2;
	private static final String PROP_GAME_FORM = "GAME_FORM";	
	private IFreeKickersPresenter presenter;

	public FreeKickersFragment() {
	}


	/**
	 * The form travels in the arguments bundle under PROP_GAME_FORM and is read back in onCreate.
	 */
	public static FreeKickersFragment newInstance(GameForm gameForm){
		FreeKickersFragment fragment = new FreeKickersFragment();
		Bundle args = new Bundle();
		args.putSerializable(PROP_GAME_FORM, gameForm);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter exists before onCreateView and onStart, which both depend on it.
		this.presenter = new FreeKickersPresenter(this);
		if (getArguments() != null) {
			GameForm gameForm = (GameForm) getArguments().getSerializable(PROP_GAME_FORM);
			presenter.setGameForm(gameForm);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_free_kickers, container, false);
		sCaptain1 = layout.findViewById(R.id.s_fk_captain1);
		sCaptain2 = layout.findViewById(R.id.s_fk_captain2);
		sFreeKicks1 = layout.findViewById(R.id.s_fk_freekicks1);
		sFreeKicks2 = layout.findViewById(R.id.s_fk_freekicks2);
		sDirectFreeKicks1 = layout.findViewById(R.id.s_fk_direct_freekicks1);
		sDirectFreeKicks2 = layout.findViewById(R.id.s_fk_direct_freekicks2);
		sLeftCorners1 = layout.findViewById(R.id.s_fk_left_corner1);
		sLeftCorners2 = layout.findViewById(R.id.s_fk_left_corner2);
		sRightCorners1 = layout.findViewById(R.id.s_fk_right_corner1);
		sRightCorners2 = layout.findViewById(R.id.s_fk_right_corner2);
		sPenalty1 = layout.findViewById(R.id.s_fk_penalty1);
		sPenalty2 = layout.findViewById(R.id.s_fk_penalty2);
		
		return layout;
	}
	
	@Override
	public void onStart() {
		Log.d(TAG, "onStart...");
		super.onStart();
		// Order matters: bindView builds the spinner adapters through initSpinners, and the refill
		// that follows selects values from those adapters.
		presenter.bindView();
		presenter.fillUiFromModel();
	}

	
	@Override
	public void onStop() {
		Log.d(TAG, "onStop...");
		super.onStop();
		// The model is synced before unbinding, while the spinners still exist.
		presenter.fillModelFromUi();

		presenter.unbindView();
	}

	
	@Override
	public IFreeKickersPresenter getPresenter() {
		return presenter;
	}


	@Override
	public void fillUiFromModel() {
		fillUiFromModelExecuting = true;
		
		PlayerPosition[] positions = presenter.getGameForm().getFirstTeam();
		Player player;
		// Each spinner is set once, to its role's holder, or to the placeholder when no player holds
		// that role (say its assistant was just made the main taker).
		Map<Spinner, Player> shown = new HashMap<>();
		for(Spinner spinner : new Spinner[]{sCaptain1, sCaptain2, sFreeKicks1, sFreeKicks2, sDirectFreeKicks1, sDirectFreeKicks2,
				sLeftCorners1, sLeftCorners2, sRightCorners1, sRightCorners2, sPenalty1, sPenalty2}){
			shown.put(spinner, Fa13App.get().getFakePlayer());
		}
		// When one position has both the main and the assistant flag of a role, only the main
		// spinner gets that player. When several positions hold the same slot, the later one in
		// the array overwrites the earlier.
		for(PlayerPosition position : positions){
			player = Fa13App.get().getPlayerByNumber(position.getNumber());
			if(player != null){
				if(position.isCaptain()){
					shown.put(sCaptain1, player);
				}else if(position.isCaptainAssistant()){
					shown.put(sCaptain2, player);
				}
				
				if(position.isIndirectFreekick()){
					shown.put(sFreeKicks1, player);
				}else if(position.isIndirectFreekickAssistant()){
					shown.put(sFreeKicks2, player);
				}

				if(position.isDirectFreekick()){
					shown.put(sDirectFreeKicks1, player);
				}else if(position.isDirectFreekickAssistant()){
					shown.put(sDirectFreeKicks2, player);
				}

				if(position.isLeftCorner()){
					shown.put(sLeftCorners1, player);
				}else if(position.isLeftCornerAssistant()){
					shown.put(sLeftCorners2, player);
				}

				if(position.isRightCorner()){
					shown.put(sRightCorners1, player);
				}else if(position.isRightCornerAssistant()){
					shown.put(sRightCorners2, player);
				}

				if(position.isPenalty()){
					shown.put(sPenalty1, player);
				}else if(position.isPenaltyAssistant()){
					shown.put(sPenalty2, player);
				}
			}
		}
		for(Map.Entry<Spinner, Player> entry : shown.entrySet()){
			// Values are applied only after the whole scan, so each spinner is set once even when
			// several positions touch it.
			Fa13AndroidUtils.setSpinnerValue(entry.getKey(), entry.getValue());
		}
		
		fillUiFromModelExecuting = false;
	}
	
	@Override
	public void fillModelFromUi() {
		
	}

	
	
	
	@Override
	public void initSpinners() {
		List<Player> squad = presenter.getSquadPlayersList();
		// Copied so that inserting the placeholder does not alter the list the presenter returned.
		squad = new ArrayList<>(squad);
		// The placeholder takes index 0, so selection 0 means no player; all twelve spinners share
		// this list through separate adapters.
		squad.add(0,Fa13App.get().getFakePlayer());
		setupSpinner(sCaptain1, squad);
		setupSpinner(sCaptain2, squad);

		setupSpinner(sFreeKicks1, squad);
		setupSpinner(sFreeKicks2, squad);
		
		setupSpinner(sDirectFreeKicks1, squad);
		setupSpinner(sDirectFreeKicks2, squad);
		
		setupSpinner(sLeftCorners1, squad);
		setupSpinner(sLeftCorners2, squad);

		setupSpinner(sRightCorners1, squad);
		setupSpinner(sRightCorners2, squad);

		setupSpinner(sPenalty1, squad);
		setupSpinner(sPenalty2, squad);

	}


	// установка значений в спинер
	private void setupSpinner(Spinner spinner, List<Player> players) {
		ArrayAdapter<Player> adapter = new ArrayAdapter<Player>(
				getActivity(), R.layout.spinner_item_training_points,
				players);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Each spinner starts on the placeholder until fillUiFromModel sets the real holder.
		spinner.setSelection(0);
		// Posting the attachment means the listener is not yet in place while the adapter and the
		// initial selection are set here.
		spinner.post(() -> spinner.setOnItemSelectedListener(this));
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(fillUiFromModelExecuting) return;
		
		SpecialRole specialRole = null;
		boolean assistant = false;
		
		// Each spinner maps to one role, and the second spinner of each pair sets the assistant
		// slot. A parent that matches none leaves specialRole null.
		if(parent == sCaptain1){
			specialRole = SpecialRole.CAPTAIN;
		}else if(parent == sCaptain2){
			specialRole = SpecialRole.CAPTAIN;
			assistant = true;
		}else if(parent == sFreeKicks1){
			specialRole = SpecialRole.INDIRECT_FREEKICK;
		}else if(parent == sFreeKicks2){
			specialRole = SpecialRole.INDIRECT_FREEKICK;
			assistant = true;
		}else if(parent == sDirectFreeKicks1){
			specialRole = SpecialRole.FREEKICK;
		}else if(parent == sDirectFreeKicks2){
			specialRole = SpecialRole.FREEKICK;
			assistant = true;
		}else if(parent == sLeftCorners1){
			specialRole = SpecialRole.LEFT_CORNER;
		}else if(parent == sLeftCorners2){
			specialRole = SpecialRole.LEFT_CORNER;
			assistant = true;
		}else if(parent == sRightCorners1){
			specialRole = SpecialRole.RIGHT_CORNER;
		}else if(parent == sRightCorners2){
			specialRole = SpecialRole.RIGHT_CORNER;
			assistant = true;
		}else if(parent == sPenalty1){
			specialRole = SpecialRole.PENALTY;
		}else if(parent == sPenalty2){
			specialRole = SpecialRole.PENALTY;
			assistant = true;
		}
		
		
		Player player = (Player)parent.getSelectedItem();
		if(player == null){
			return;
		}
		// A number-0 selection, such as the placeholder, clears that slot on every position. This
		// runs before the null-role check, and clearSpecialRole ignores a null role.
		if(player.getNumber() == 0){
			 presenter.clearSpecialRole(presenter.getGameForm().getFirstTeam(), specialRole, assistant);
			 return;
		}
		if(specialRole == null){
			 Log.d(TAG,"specialRole is null");
			 return;
		}
		Log.d(TAG,"specialRole = " + specialRole.name());
		presenter.setSpecialRole(presenter.getGameForm().getFirstTeam(), player, specialRole, assistant);
		// The refill shows side effects on other spinners. Example: player 7 is captain and is
		// then picked in sCaptain2. setSpecialRole drops 7's captain flag and sets the assistant
		// one, so sCaptain1 returns to the placeholder and sCaptain2 shows 7.
		presenter.fillUiFromModel();
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
