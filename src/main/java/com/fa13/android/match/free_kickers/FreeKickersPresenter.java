/*
 * Keeps the GameForm for the free-kickers screen and edits the special-role flags on its
 * first-team PlayerPosition array. The fragment sets the form, and bindView has the fragment build
 * its spinners from getSquadPlayersList. setSpecialRole and clearSpecialRole work on the positions
 * array the fragment passes in. setSpecialRole gives a role slot to every position with the chosen
 * player's number and removes that slot from all others, so each slot has at most one player
 * number. fillUiFromModel defers the refill through the view's setOnViewCreated.
 */
package com.fa13.android.match.free_kickers;

import android.util.Log;

import com.fa13.android.Fa13App;
import com.fa13.model.Player;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerPosition;
import com.fa13.model.game.SpecialRole;

import java.util.ArrayList;
import java.util.List;

public class FreeKickersPresenter implements IFreeKickersPresenter {
	/**
	 * Set from the fragment's arguments; it stays null when the fragment had none.
	 */
	private GameForm gameForm;
	private IFreeKickersView view;
	private static final String TAG = FreeKickersPresenter.class.getName();

	public FreeKickersPresenter(IFreeKickersView view) {
		this.view = view;
	}

	@Override
	public IFreeKickersView getView() {
		return view;
	}

	@Override
	public void bindView() {
		// Spinner setup belongs to the view; binding only triggers it.
		view.initSpinners();
	}

	@Override
	public void unbindView() {

	}

	@Override
	public void setGameForm(GameForm value) {
		gameForm = value;
	}

	@Override
	public GameForm getGameForm() {
		return gameForm;
	}

	@Override
	public List<Player> getSquadPlayersList() {
		// Returns null when there is no form or the app has no current team.
		if (gameForm != null && Fa13App.get().getAll()
				.getCurrentTeam() != null) {
			List<Player> squad = new ArrayList<>();
			for (PlayerPosition position : gameForm.getFirstTeam()) {
			// Players are listed in first-team position order, and positions numbered 0 or below
			// are left out.
			if(position.getNumber() > 0){
				squad.add(Fa13App.get().getPlayerByNumber(position.getNumber()));
			}
			}
			return squad;
		}
		return null;
	}

	@Override
	public void setSpecialRole(PlayerPosition[] positions, Player player, SpecialRole specialRole, boolean assistant) {
		Log.d(TAG,"setting special role...");
		// Number 0 is the spinner placeholder; clearing a slot goes through clearSpecialRole
		// instead.
		if(player == null || player.getNumber() == 0){
			Log.d(TAG,"fake player detected...exiting");
			return;
		}
		
		for(PlayerPosition position : positions){
			// A matching position gets the chosen slot and loses the other slot of the same role,
			// since one player can't be both main and assistant. Example: captain is 5, assistant
			// is 9, and 9 is made main captain. Then 9 becomes captain without the assistant flag,
			// and 5 loses captaincy, so no assistant remains.
			if(position.getNumber() == player.getNumber()){
				switch (specialRole) {
				case CAPTAIN:
					if(assistant){
						position.setCaptain(false);
						position.setCaptainAssistant(true);
					}else{
						position.setCaptain(true);
						position.setCaptainAssistant(false);
					}
					break;
					
				case INDIRECT_FREEKICK:
					if(assistant){
						position.setIndirectFreekick(false);
						position.setIndirectFreekickAssistant(true);
					}else{
						position.setIndirectFreekick(true);
						position.setIndirectFreekickAssistant(false);
					}
					break;
				case FREEKICK:
					if(assistant){
						position.setDirectFreekick(false);
						position.setDirectFreekickAssistant(true);
					}else{
						position.setDirectFreekick(true);
						position.setDirectFreekickAssistant(false);
					}
					break;
				case LEFT_CORNER:
					if(assistant){
						position.setLeftCorner(false);
						position.setLeftCornerAssistant(true);
					}else{
						position.setLeftCorner(true);
						position.setLeftCornerAssistant(false);
					}
					break;
				case RIGHT_CORNER:
					if(assistant){
						position.setRightCorner(false);
						position.setRightCornerAssistant(true);
					}else{
						position.setRightCorner(true);
						position.setRightCornerAssistant(false);
					}
					break;
				case PENALTY:
					if(assistant){
						position.setPenalty(false);
						position.setPenaltyAssistant(true);
					}else{
						position.setPenalty(true);
						position.setPenaltyAssistant(false);
					}
					break;
					

				default:
					break;
				}
			}else{
				// Other positions lose only the slot being assigned. The opposite slot of the role
				// stays with whoever holds it.
				switch (specialRole) {
				case CAPTAIN:
					if(assistant){
						position.setCaptainAssistant(false);
					}else{
						position.setCaptain(false);
					}
					break;
					
				case INDIRECT_FREEKICK:
					if(assistant){
						position.setIndirectFreekickAssistant(false);
					}else{
						position.setIndirectFreekick(false);
					}
					break;
				case FREEKICK:
					if(assistant){
						position.setDirectFreekickAssistant(false);
					}else{
						position.setDirectFreekick(false);
					}
					break;
				case LEFT_CORNER:
					if(assistant){
						position.setLeftCornerAssistant(false);
					}else{
						position.setLeftCorner(false);
					}
					break;
				case RIGHT_CORNER:
					if(assistant){
						position.setRightCornerAssistant(false);
					}else{
						position.setRightCorner(false);
					}
					break;
				case PENALTY:
					if(assistant){
						position.setPenaltyAssistant(false);
					}else{
						position.setPenalty(false);
					}
					break;

				default:
					break;
				}
			}
		}
		
	}

	@Override
	public void clearSpecialRole(PlayerPosition[] positions, SpecialRole specialRole, boolean assistant) {
		if(positions == null || specialRole == null) return;
		for(PlayerPosition position : positions){
			switch (specialRole) {
			case CAPTAIN:
				if(assistant){
					position.setCaptainAssistant(false);
				}else{
					position.setCaptain(false);
				}
				break;
				
			case INDIRECT_FREEKICK:
				if(assistant){
					position.setIndirectFreekickAssistant(false);
				}else{
					position.setIndirectFreekick(false);
				}
				break;
				
			case FREEKICK:
				if(assistant){
					position.setDirectFreekickAssistant(false);
				}else{
					position.setDirectFreekick(false);
				}
				break;
				
			case LEFT_CORNER:
				if(assistant){
					position.setLeftCornerAssistant(false);
				}else{
					position.setLeftCorner(false);
				}
				break;
				
			case RIGHT_CORNER:
				if(assistant){
					position.setRightCornerAssistant(false);
				}else{
					position.setRightCorner(false);
				}
				break;
				
			case PENALTY:
				if(assistant){
					position.setPenaltyAssistant(false);
				}else{
					position.setPenalty(false);
				}
				break;
				
			default:
				// Acts like break here, since nothing follows the switch in the loop.
				continue;
			}
		}
		
	}

	@Override
	public void fillUiFromModel() {
		Log.d(TAG, "fillUiFromModel...");
		// The refill is passed to the view's setOnViewCreated instead of being called directly, so
		// that method decides when it runs.
		view.setOnViewCreated(() -> {
			view.fillUiFromModel();
		});
	}

	@Override
	public void fillModelFromUi() {
		Log.d(TAG, "fillModelFromUi...");
		view.fillModelFromUi();
	}

	
	
	private void clearAllSpecialRoles(PlayerPosition position, boolean assistant){
		if(assistant){
			position.setCaptainAssistant(false);
			position.setDirectFreekickAssistant(false);
			position.setIndirectFreekickAssistant(false);
			position.setPenaltyAssistant(false);
			position.setLeftCornerAssistant(false);
			position.setRightCornerAssistant(false);
		}else{
			position.setCaptain(false);
			position.setDirectFreekick(false);
			position.setIndirectFreekick(false);
			position.setPenalty(false);
			position.setLeftCorner(false);
			position.setRightCorner(false);
		}
	}
}
