/*
 * Runs the match-bid editor screen: it switches the editor's sub-views from the selected tab,
 * keeps one current GameForm, and reads and writes it as a bid file. The tab listener is
 * registered by bindView and removed by unbindView, and onTabChanged pushes the current tab
 * through the same listener. Every GameForm passes through setGameForm, which mirrors it into
 * GameForm's static instance and gets the manager password. A null form triggers initGameForm,
 * which fills team, tournament, game type and a 4-4-2 scheme. checkMatchBid builds a fresh checker
 * each time and keeps it for getMatchBidChecker.
 */
package com.fa13.android.match;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.api.MatchBidChecker;
import com.fa13.data.file.GameReader;
import com.fa13.data.file.GameWriter;
import com.fa13.data.file.ReaderException;
import com.fa13.model.Competitions;
import com.fa13.model.Team;
import com.fa13.model.api.SchemesModel;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerPosition;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class MatchPresenter implements IMatchPresenter {
	public static final String TAG = MatchPresenter.class.getName();
	
	private IMatchView view;
	/**
	 * Current form; setGameForm keeps this field and GameForm's static instance pointing at the
	 * same object.
	 */
	private GameForm gameForm;
	/**
	 * Set only after a successful open; saving under another name leaves it unchanged.
	 */
	private String bidFilePath;
	/**
	 * Read once at construction; initGameForm throws IllegalStateException if it was null then.
	 */
	private Team team;
	private int restDays;
	private SchemesModel model;
	/**
	 * Replaced on every checkMatchBid call and null until the first one.
	 */
	MatchBidChecker matchBidchecker;

	public MatchPresenter(IMatchView view){
		this.view = view;
		this.team = Fa13App.get().getTeam();
	}
	
	
	@Override
	public IMatchView getView() {
		return view;
	}
	
	@Override
	public void bindView() {
		// unbindView removes this same listener instance, so it is kept in a final field instead
		// of being created per bind.
		view.getTabsEditor().addOnTabSelectedListener(tabSelectedListener);
	}

	@Override
	public void unbindView() {
		view.getTabsEditor().removeOnTabSelectedListener(tabSelectedListener);
	}

	private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(TabLayout.Tab tab) {
			Log.d(TAG, "onTabSelected...");
			// Tab indexes 0 to 5 map to the six editor views; any other index shows nothing new.
			switch (tab.getPosition()) {
			case 0:
				view.showTacticsView();
				break;
			case 1:
				view.showSchemeView();
				break;
			case 2:
				view.showSquadView();
				break;
			case 3:
				view.showFreeKickersView();
				break;
			case 4:
				view.showSubstitutionsView();
				break;
			case 5:
				view.showPenaltistsView();
				break;
			default:
				break;
			}
		}

		@Override
		public void onTabUnselected(TabLayout.Tab tab) {
		}

		@Override
		public void onTabReselected(TabLayout.Tab tab) {
			// Tapping the current tab again re-shows its view.
			onTabSelected(tab);
		}
	};

	@Override
	public void sendMatchBidToServer() {
	}

	@Override
	public void openMatchBid(String fileName) {
		try {
			GameForm fromFile = GameReader.readGameFormFile(Fa13App.get().getAll(),
					fileName);
			// The path is recorded only after the read succeeds; on ReaderException the form and
			// path keep their previous values.
			setGameForm(fromFile);
			bidFilePath = fileName;
			Toast.makeText(view.asActivity(), R.string.bidOpenSuccess, Toast.LENGTH_LONG).show();
		} catch (ReaderException e) {
			// Two toasts: the generic failure text, then the reader's own message.
			Toast.makeText(view.asActivity(), R.string.bidOpenFailed, Toast.LENGTH_LONG).show();
			Toast.makeText(view.asActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void saveMatchBid(String fileName){
		Log.d(TAG, "saveMatchBid...");
		Log.d(TAG, "fileName=" + (fileName == null ? "null" : fileName));
		// A null name writes nothing and shows no toast.
		if (fileName != null) {
			new File(fileName).getParentFile().mkdirs();
			GameWriter writer = new GameWriter();
			try {
				// A form without a scheme name gets the 4-4-2 template before it is written.
				if(gameForm.getSchemeName() == null)
					initGameScheme(gameForm);
				writer.write(Fa13App.get().getAll(), fileName, gameForm);
				Toast.makeText(view.asActivity(), R.string.bidSaveSuccess, Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				Toast.makeText(view.asActivity(), R.string.bidSaveFailed, Toast.LENGTH_LONG).show();
				Log.d(TAG,e.getMessage());
			}
		}
	}


	/**
	 * If the schemes model has no "4-4-2" template, the form is left unchanged.
	 */
	private void initGameScheme(GameForm gameForm2) {
		Log.i(TAG, "initGameScheme...");
		if(gameForm2!=null){
			PlayerPosition[] scheme = Fa13App.get().getSchemesModel().getSchemesTemplates()
					.get("4-4-2");
			if(scheme!=null){
				Log.d(TAG,"init game scheme done to = " + "4-4-2");
				gameForm2.setSchemeName("4-4-2");
				gameForm2.setFirstTeam(scheme);
			}
		}
	}


	@Override
	public void onTabChanged() {
		int pos = view.getTabsEditor().getSelectedTabPosition();
		// Re-dispatches the selected tab through the listener, so the visible view follows the tab
		// without a user tap.
		tabSelectedListener.onTabSelected( view.getTabsEditor().getTabAt(pos));
	}

	@Override
	public void onGameFormChanged(GameForm value) {
		Log.i(TAG, "onGameFormChanged...");
		// Every form set here, including one read from a file, gets the password from the current
		// manager info.
		value
				.setPassword(Fa13App.get().getManagerInfo()
						.getPass());
		view.updateUiFromModel();
	}
	
	@Override
	public void onRestDaysChanged(int value) {
		Log.d(TAG, "onRestDaysChanged...");
		Log.d(TAG, "days = " + value);
		restDays = value;
		view.updateRestDays(restDays);
	}

	@Override
	public void setGameForm(GameForm value) {
		Log.i(TAG, "setGameForm...");
		// Reference comparison: passing the form already held does not re-run onGameFormChanged.
		// Passing null stores null, clears the static instance and skips the change callback.
		if (value != gameForm) {
			gameForm = value;
			GameForm.setInstance(gameForm);
			if (gameForm != null) {
				onGameFormChanged(gameForm);
			}
		}
		// Whenever no form is held afterwards, a default one is built, so callers never keep a
		// null form.
		if (gameForm == null) {
			initGameForm();
		}
	}

	@Override
	public GameForm getGameForm() {
		return gameForm;
	}

	private void initGameForm() throws IllegalStateException {
		Log.d(TAG, "initGameForm...");
		if (team == null) {
			throw new IllegalStateException("All or team is undefined!");
		}
		// Builds on the shared instance. A scheme name set there marks it as already initialised,
		// and it is then adopted as is.
		GameForm gameForm2 = GameForm.getInstance();
		if(gameForm2.getSchemeName() != null){
			//game form was already inited so skip
			Log.i(TAG,"game form was already inited so skip init");
		}else{
			gameForm2.setTeamID(team.getId());
			gameForm2
					.setPassword(Fa13App.get().getManagerInfo().getPass());
	
			String tournamentId = null;
			// Only the first competition in the collection's iteration order is used; with no
			// competitions the tournament stays null.
			if (team.getCompetitions() != null) {
				for (String competition : team.getCompetitions()) {
					tournamentId = competition;
					break; // берем только первое значение
				}
			}
			gameForm2.setTournamentID(tournamentId);
			
			gameForm2.setGameType(Competitions.ROUND_TYPES[0]);
			
			initGameScheme(gameForm2);
			Log.d(TAG,"gameForm.getTournamentID()=" + (gameForm2.getTournamentID() == null ? "null"  :gameForm2.getTournamentID()));
			Log.d(TAG,"gameForm.getGameType() = " + (gameForm2.getGameType() == null ? "null"  :gameForm2.getGameType()));
	
		}
		// gameForm is null here, so this stores gameForm2 and runs onGameFormChanged. gameForm is
		// then non-null, which keeps setGameForm from calling back into initGameForm.
		setGameForm(gameForm2);
	}


	@Override
	public void fillUiFromModel() {
		view.fillUiFromModel();
	}

	@Override
	public void fillModelFromUi() {
		Log.d(TAG, "fillModelFromUi...");
		view.fillModelFromUi();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult...");
	}

	@Override
	public String getBidsDir() {
		return Fa13App.get().getAppDir("match_bids");
	}

	@Override
	public String getCurrentBidFileName() {
		if (bidFilePath == null) {
			return null;
		}
		// Example: with '/' as separator, "bids/a.txt" gives "a.txt"; a path with no separator is
		// returned whole.
		int idx = bidFilePath.lastIndexOf(File.separatorChar);
		if (idx != -1) {
			return bidFilePath.substring(idx + 1);
		}
		return bidFilePath;
	}
	
	@Override
	public boolean checkMatchBid() {
		// The checker is built from the app's data and team, not from this presenter's form field.
		matchBidchecker = new MatchBidChecker(Fa13App.get().getAll(), Fa13App.get().getTeam());
		return !matchBidchecker.hasProblems();
	}
	
	
	@Override
	public MatchBidChecker getMatchBidChecker(){
		return matchBidchecker;
	}


	@Override
	public int getRestDays() {
		return restDays;
	}
}
