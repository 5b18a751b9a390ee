/*
 * Holds the app-wide state of one Android process: a singleton reached through get(), the loaded
 * All data, the current and recent teams, the manager's credentials and the listener lists that
 * broadcast changes to screens. onCreate fills static localized-string tables in the model classes
 * from resources and starts a background thread that builds the defense info. initApp then reads
 * persisted settings, picks the current team and passes it to processTeamInfo. That method asks
 * for a team choice, reuses an All that already holds the team, or starts an AllReadTask on a zip
 * file. Everything persisted lives in the private "settings" SharedPreferences, and each state or
 * data change is pushed synchronously to the matching listener list.
 */
package com.fa13.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fa13.android.api.AllFileType;
import com.fa13.android.api.AllUtils;
import com.fa13.android.api.IAllChangeListener;
import com.fa13.android.api.IAppStateListener;
import com.fa13.android.api.IManagerChangeListener;
import com.fa13.android.api.ISimpleOperation;
import com.fa13.android.api.ITeamInfoChangeListener;
import com.fa13.android.api.SchemeViewType;
import com.fa13.android.api.TeamInfo;
import com.fa13.android.api.TeamType;
import com.fa13.data.file.FileAllService;
import com.fa13.data.file.ReaderException;
import com.fa13.data.file.SchemeFileService;
import com.fa13.data.file.SchemeReader;
import com.fa13.data.web.WebAllService;
import com.fa13.model.All;
import com.fa13.model.Competitions;
import com.fa13.model.Countries;
import com.fa13.model.Player;
import com.fa13.model.PlayerAmplua;
import com.fa13.model.Team;
import com.fa13.model.Teams;
import com.fa13.model.account.Fa13ManagerInfo;
import com.fa13.model.api.AndroidDefenseInfo;
import com.fa13.model.api.IAllService;
import com.fa13.model.api.ISchemesService;
import com.fa13.model.api.SchemesModel;
import com.fa13.model.game.CoachSettings;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.Hardness;
import com.fa13.model.game.PassingStyle;
import com.fa13.model.game.PlayerPosition;
import com.fa13.model.game.SpecialRole;
import com.fa13.model.game.Style;
import com.fa13.model.game.SubstitutionPreferences;
import com.fa13.model.game.Tactic;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class Fa13App extends Application {
	public static final String TAG = Fa13App.class.getName();
	
	/**
	 * Assigned in onCreate. Until the framework has called onCreate, get() returns null.
	 */
	private static Fa13App INSTANCE;
	
	/**
	 * setAppState accepts INIT_DONE and INIT_ERROR only while the state is INIT. Every other value
	 * is stored as given.
	 */
	public enum AppState {NONE, INIT, INIT_DONE, INIT_ERROR, ALL_READ, ALL_READ_DONE, ALL_READ_DONE_LOCAL_ONLY, ALL_READ_ERROR, CHOOSE_TEAM_NEEDED}

	/**
	 * Volatile because it is written by the thread started in initDefenseInfo and read on other
	 * threads, for example in fireManagerChanged.
	 */
	private volatile AndroidDefenseInfo defenseInfo;
	private String serverUrl;
	
	private String managerName;
	private String managerPassword;
	/**
	 * Created up front so initSettings and processManagerLoginResult can call its setters without
	 * a null check. Only setManagerInfo replaces it.
	 */
	private Fa13ManagerInfo managerInfo = new Fa13ManagerInfo();
	private Activity currentActivity;
	
	
	/**
	 * One pattern serves two places: it parses the raw expiration string that
	 * processManagerLoginResult stores under "apiKeyExpiration", and initSettings parses that same
	 * stored string on the next start, so both stay in step.
	 */
	private static final SimpleDateFormat apiKeyExpirationDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public AndroidDefenseInfo getDefenseInfo() {
		return defenseInfo;
	}

	public void setDefenseInfo(AndroidDefenseInfo defenseInfo) {
		Log.d(TAG, "setDefenseInfo...");
		this.defenseInfo = defenseInfo;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	/**
	 * use method for easy access to the global state of the application
	 */

	public static final Fa13App get() { return INSTANCE; }

	private AppState appState = AppState.NONE;
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate...");
		Log.d(TAG, "full app restarting...");
		// INSTANCE is assigned before anything else, so code reached from the steps below through
		// Fa13App.get() finds it. GameForm.getInstance() is then called only for its side effect
		// and its result is discarded.
		INSTANCE = this;
		GameForm.getInstance();
		initModel();
		initDefenseInfo();
		Log.d(TAG, "onCreate...done");
	}

	/**
	 * The defense info is built off the main thread and handed over through setDefenseInfo.
	 * Nothing waits for the thread, so getDefenseInfo() may return null for a while after
	 * onCreate.
	 */
	private void initDefenseInfo(){
		Log.d(TAG, "initDefenseInfo...");
		
		Runnable r = () -> setDefenseInfo(Fa13AndroidUtils.getDefenseInfo(getBaseContext()));
		new Thread(r).start();
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.d(TAG, "onTrimMemory...");
	}

	public AppState getAppState() {
		return appState;
	}

	/**
	 * Requesting the current state returns at once with no notification. For INIT_DONE or
	 * INIT_ERROR while the state is not INIT, the stored state stays the same but listeners are
	 * still told. Example: with ALL_READ_DONE stored, setAppState(INIT_DONE) keeps ALL_READ_DONE,
	 * yet every listener receives INIT_DONE.
	 */
	public void setAppState(AppState appState) {
		Log.d(TAG, "setAppState(" + appState.name() + ")...");
		if (getAppState()==appState) return;
		switch (appState) {
		// There is no break here, so INIT_DONE falls through and shares the INIT-only check with
		// INIT_ERROR.
		case INIT_DONE:
			//in case of we already inited we don't need update state
		case INIT_ERROR:
			if (getAppState() == AppState.INIT) {
				this.appState = appState;
			}
			break;
		default:
			this.appState = appState;
		}
		// Listeners run on the caller's thread with the requested state, which may differ from
		// getAppState() after the INIT-only rule above.
		for (IAppStateListener listener: appStateListeners) {
			listener.onAppStateChanged(appState);
		}
		Log.d(TAG, "setAppState(" + appState.name() + ")...done");
	}

	/**
	 * Three separate All slots. getAll and setAll choose among them by currentAllFileType.
	 */
	private All teamAll;
	private All champll;
	private All entireAll;

	/**
	 * Static, so the choice is shared by every reference to the class and starts as TEAM.
	 */
	private static AllFileType currentAllFileType = AllFileType.TEAM;
	


	public All getTeamAll() {
		return teamAll;
	}

	public void setTeamAll(All teamAll) {
		this.teamAll = teamAll;
	}

	public All getChampll() {
		return champll;
	}

	public void setChampll(All champll) {
		this.champll = champll;
	}

	public All getEntireAll() {
		return entireAll;
	}

	public void setEntireAll(All entireAll) {
		this.entireAll = entireAll;
	}

	public AllFileType getCurrentAllFileType() {
		return currentAllFileType;
	}

	public void setCurrentAllFileType(AllFileType currentAllFileType) {
		Fa13App.currentAllFileType = currentAllFileType;
	}

	/**
	 * Loads the default competitions, round types, countries and team lists from raw property
	 * resources into static registries. It then builds one key-to-localized-string TreeMap per
	 * game concept and hands each map to that class's setStrings. It must run before those classes
	 * format text for display.
	 */
	private void initModel() {
		Log.d(Fa13App.class.getName(), "initModel...");
		Context context = this.getApplicationContext();
	Competitions.setDefaultCompetitions(Fa13AndroidUtils.getPropertiesFromRawResource(context, R.raw.default_competitions));
	Competitions.setRoundTypes(Fa13AndroidUtils.getPropertiesFromRawResource(context, R.raw.round_types));
		Map<String, String> competitionStringsMap = new TreeMap<String, String>();
		competitionStringsMap.put("dayOfMonth"  , context.getResources().getString(R.string.dayOfMonth));
		competitionStringsMap.put("stage.qualification",  getRes(R.string.stage_qualification));
		competitionStringsMap.put("stage.prephaseRound",  getRes(R.string.stage_prephaseRound));
		competitionStringsMap.put("stage.prephaseGroup",  getRes(R.string.stage_prephaseGroup));
		competitionStringsMap.put("stage.group",  getRes(R.string.stage_group));
		competitionStringsMap.put("stage.final",  getRes(R.string.stage_final));
		competitionStringsMap.put("stage.transitional",  getRes(R.string.stage_transitional));
		competitionStringsMap.put("stage.lastGames",  getRes(R.string.stage_lastGames));
		competitionStringsMap.put("stage.allGames",  getRes(R.string.stage_allGames));
		Competitions.setStrings(competitionStringsMap);
		Countries.setDefaultCountries(Fa13AndroidUtils.getPropertiesFromRawResource(context, R.raw.default_countries));
		Teams.setDefaultTeams(Fa13AndroidUtils.getPropertiesFromRawResource(context, R.raw.default_teams));
		Teams.setDefaultWorldTeams(Fa13AndroidUtils.getPropertiesFromRawResource(context, R.raw.default_teams_world));
		Teams.setDefaultWorldU21Teams(Fa13AndroidUtils.getPropertiesFromRawResource(context, R.raw.default_teams_world_u21));
		Map<String, String> tacticStringMap = new TreeMap<String, String>();
		tacticStringMap.put("Tactic.defence",  getRes(R.string.Tactic_defence));
		tacticStringMap.put("Tactic.balance",  getRes(R.string.Tactic_balance));
		tacticStringMap.put("Tactic.attack",  getRes(R.string.Tactic_attack));
		Tactic.setStrings(tacticStringMap);
		Map<String, String> styleStringMap = new TreeMap<String, String>();
		styleStringMap.put("Style.center",  getRes(R.string.Style_center));
		styleStringMap.put("Style.combination",  getRes(R.string.Style_combination));
		styleStringMap.put("Style.england",  getRes(R.string.Style_england));
		styleStringMap.put("Style.longBall",  getRes(R.string.Style_longBall));
		styleStringMap.put("Style.universal",  getRes(R.string.Style_universal));
		styleStringMap.put("Style.wingPlay",  getRes(R.string.Style_wingPlay));
		Style.setStrings(styleStringMap);
		Map<String, String> coachSettingsStringMap = new TreeMap<String, String>();
		coachSettingsStringMap.put("CoachSettings.none",  getRes(R.string.CoachSettings_none));
		coachSettingsStringMap.put("CoachSettings.pressing",  getRes(R.string.CoachSettings_pressing));
		coachSettingsStringMap.put("CoachSettings.arrhythmia",  getRes(R.string.CoachSettings_arrhythmia));
		coachSettingsStringMap.put("CoachSettings.personalDefence",  getRes(R.string.CoachSettings_personalDefence));
		coachSettingsStringMap.put("CoachSettings.counterAttack",  getRes(R.string.CoachSettings_counterAttack));
		coachSettingsStringMap.put("CoachSettings.catenaccio",  getRes(R.string.CoachSettings_catenaccio));
		coachSettingsStringMap.put("CoachSettings.straightPressure",  getRes(R.string.CoachSettings_straightPressure));
		coachSettingsStringMap.put("CoachSettings.positionAttack",  getRes(R.string.CoachSettings_positionAttack));
		CoachSettings.setStrings(coachSettingsStringMap);
		Map<String, String> passingStyleStringMap = new TreeMap<String, String>();
		passingStyleStringMap.put("PassingStyle.both",  getRes(R.string.PassingStyle_both));
		passingStyleStringMap.put("PassingStyle.exact",  getRes(R.string.PassingStyle_exact));
		passingStyleStringMap.put("PassingStyle.forward",  getRes(R.string.PassingStyle_forward));
		PassingStyle.setStrings(passingStyleStringMap);
		Map<String, String> HardnessStringMap = new TreeMap<String, String>();
		HardnessStringMap.put("Hardness.default",  getRes(R.string.Hardness_default));
		HardnessStringMap.put("Hardness.soft",  getRes(R.string.Hardness_soft));
		HardnessStringMap.put("Hardness.normal",  getRes(R.string.Hardness_normal));
		HardnessStringMap.put("Hardness.hard",  getRes(R.string.Hardness_hard));
		HardnessStringMap.put("Hardness.maxiHard",  getRes(R.string.Hardness_maxiHard));
		Hardness.setStrings(HardnessStringMap);
		Map<String, String> gamePhaseStringMap = new TreeMap<String, String>();
		gamePhaseStringMap.put("gamePhase.attack",  getRes(R.string.gamePhase_attack));
		gamePhaseStringMap.put("gamePhase.defence",  getRes(R.string.gamePhase_defence));
		gamePhaseStringMap.put("gamePhase.freekicks",  getRes(R.string.gamePhase_freekicks));
		SchemeViewType.setStrings(gamePhaseStringMap);
		Map<String, String> ampluaStringMap = new TreeMap<String, String>();
		ampluaStringMap.put("PlayerAmplua.LEFT_MARK",  getRes(R.string.PlayerAmplua_LEFT_MARK));
		ampluaStringMap.put("PlayerAmplua.RIGHT_MARK",  getRes(R.string.PlayerAmplua_RIGHT_MARK));
		ampluaStringMap.put("PlayerAmplua.CENTER_MARK",  getRes(R.string.PlayerAmplua_CENTER_MARK));
		ampluaStringMap.put("PlayerAmplua.DEFENDER_MARK",  getRes(R.string.PlayerAmplua_DEFENDER_MARK));
		ampluaStringMap.put("PlayerAmplua.MIDFIELD_MARK",  getRes(R.string.PlayerAmplua_MIDFIELD_MARK));
		ampluaStringMap.put("PlayerAmplua.FORWARD_MARK",  getRes(R.string.PlayerAmplua_FORWARD_MARK));
		ampluaStringMap.put("PlayerAmplua.GK",  getRes(R.string.PlayerAmplua_GK));
		PlayerAmplua.setStrings(ampluaStringMap);
		Map<String, String> specialRoleStrings = new TreeMap<String, String>();
		specialRoleStrings.put("specialRole.captain.short",  getRes(R.string.specialRole_captain_short));
		specialRoleStrings.put("specialRole.penalty.short",  getRes(R.string.specialRole_penalty_short));
		specialRoleStrings.put("specialRole.freeKick.short",  getRes(R.string.specialRole_freeKick_short));
		specialRoleStrings.put("specialRole.indirectFreeKick.short",  getRes(R.string.specialRole_indirectFreeKick_short));
		specialRoleStrings.put("specialRole.leftCorner.short",  getRes(R.string.specialRole_leftCorner_short));
		specialRoleStrings.put("specialRole.rightCorner.short",  getRes(R.string.specialRole_rightCorner_short));
		SpecialRole.setStrings(specialRoleStrings);
		Map<String, String> substitutionStrings = new TreeMap<String, String>();
		substitutionStrings.put("substitution.priority.strength",  getRes(R.string.substitution_priority_strength));
		substitutionStrings.put("substitution.priority.position",  getRes(R.string.substitution_priority_position));
		substitutionStrings.put("substitution.priority.futureSub",  getRes(R.string.substitution_priority_futureSub));
		SubstitutionPreferences.setStrings(substitutionStrings);
	}
	
	private boolean useEntireAll = false; 
	
	/**
	 * The callback treats success and failure the same: it requests INIT_DONE and notifies manager
	 * listeners. If no team is known, processTeamInfo sets CHOOSE_TEAM_NEEDED and never calls the
	 * callback, so INIT_DONE is not requested from here. If the All is already loaded,
	 * processTeamInfo sets ALL_READ_DONE first, so the later INIT_DONE request is rejected because
	 * the state is no longer INIT.
	 */
	public void initApp() {
		Log.d(TAG, "initApp...");
		setAppState(AppState.INIT);
		if (!useEntireAll) {
			this.initSettings();
			processTeamInfo(teamInfo, new ISimpleOperation() {
				@Override
				public void onSuccess(Object param) {
					setAppState(AppState.INIT_DONE);
					fireManagerChanged();
				}
				@Override
				public void onFailure(Object param) {
					setAppState(AppState.INIT_DONE);
					fireManagerChanged();
				}
			});
		} else {
			Log.i(TAG, "Entire all is not supported yet");
		}
		Log.d(TAG, "initApp...done");
	}

	/**
	 * Each key that is missing from settings leaves the matching field as it was. The current team
	 * is picked from the three history slots by the stored "current_team_id", or from the first
	 * non-null slot when no id is stored.
	 */
	private void initSettings(){
		Log.d(TAG, "initSettings...");
		String tmpServerUrl = getSettings().getString("server_url", null);
		if (tmpServerUrl != null) {
			Log.i(TAG, "server_url = " + tmpServerUrl);
			this.serverUrl = tmpServerUrl;
		}
		String tmpManagerName = getSettings().getString("manager_name", null);
		if (tmpManagerName != null) {
			Log.i(TAG, "managerName = " + tmpManagerName);
			this.getManagerInfo().setName(tmpManagerName);
		}
		String tmpManagerPass = getSettings().getString("manager_password", null);
		if (tmpManagerPass != null) {
			Log.i(TAG, "managerPass is set");
			this.getManagerInfo().setPass(tmpManagerPass);
		}
		String tmpApiKey = getSettings().getString("apiKey", null);
		if (tmpApiKey != null) {
			Log.i(TAG, "apiKey is set");
			this.getManagerInfo().setApiKey(tmpApiKey);
		}
		String tmpApiKeyExpiration = getSettings().getString("apiKeyExpiration", null);
		if (tmpApiKeyExpiration != null) {
			Log.i(TAG, "apiKeyExpiration = " + tmpApiKeyExpiration);
			try {
				this.getManagerInfo().setApiKeyExpiration(apiKeyExpirationDateformat.parse(tmpApiKeyExpiration));
			} catch (ParseException e) {
				// An unreadable stored expiration is cleared rather than left from an earlier
				// value.
				this.getManagerInfo().setApiKeyExpiration(null);
				e.printStackTrace();
			}
		}
		// Called only after name, password, API key and expiration are all loaded, so the
		// authorization flag reflects them together.
		getManagerInfo().calcIsAuthorized();
		
		String tmpTeamInfo1 = getSettings().getString("team_info1", null);
		if (tmpTeamInfo1 != null) {
			Log.i(TAG, "teamInfo1 = " + tmpTeamInfo1);
			// The stored string is the TeamInfo.toString() form written by setTeamInfo1 to
			// setTeamInfo3, and TeamInfo.build reads it back.
			this.teamInfo1 = TeamInfo.build(tmpTeamInfo1);
		}
		String tmpTeamInfo2 = getSettings().getString("team_info2", null);
		if (tmpTeamInfo2 != null) {
			Log.i(TAG, "teamInfo2 = " + (tmpTeamInfo2 == null? "" : tmpTeamInfo2));
			this.teamInfo2 = TeamInfo.build(tmpTeamInfo2);
		}
		String tmpTeamInfo3 = getSettings().getString("team_info3", null);
		if (tmpTeamInfo3 != null) {
			Log.i(TAG, "teamInfo3 = " + (tmpTeamInfo3 == null? "" : tmpTeamInfo3));
			this.teamInfo3 = TeamInfo.build(tmpTeamInfo3);
		}
		
		String tmpCurrTeamId = getSettings().getString("current_team_id", null);
		if (tmpCurrTeamId != null) {
			Log.i(TAG, "current team_id = " + tmpCurrTeamId);
			// Example: with current_team_id "X" and teamInfo2 having id "X", teamInfo becomes
			// teamInfo2. When no slot matches, teamInfo keeps its previous value, which is null on
			// a fresh start.
			if (teamInfo1 != null && tmpCurrTeamId.equals(teamInfo1.getId())) {
				teamInfo = teamInfo1;
			} else if (teamInfo2!=null && tmpCurrTeamId.equals(teamInfo2.getId())){
				teamInfo = teamInfo2; 
			} else if (teamInfo3!=null && tmpCurrTeamId.equals(teamInfo3.getId())) {
				teamInfo = teamInfo3;
			} else {
				Log.d(TAG, "teamInfo not found for current team:" + tmpCurrTeamId);
			}
		} else {
			Log.d(TAG, "current team is not found -> setting first non-null teamInfo");
			if (teamInfo1 != null) {
				teamInfo = teamInfo1;
			} else if (teamInfo2!=null ){
				teamInfo = teamInfo2;
			} else if (teamInfo3!=null) {
				teamInfo = teamInfo3;
			}
		}
		
		Log.d(TAG, "initSettings...done");
	}
	
	/**
	 * Returns true only for a successful result carrying REQUEST_TEAM_INFO, so a caller can try
	 * the other process* methods when this one returns false. data must be non-null in that case.
	 * setTeamInfo then stores the team in history and starts loading its All.
	 */
	public boolean processChooseTeamResult(int requestCode, int resultCode, Intent data){
		boolean processed = false;
		Log.i(TAG, "processChooseTeamResult...");
		 // REQUEST_TEAM_INFO is the team chooser's request code; the chooser is expected to return the extras
		 // TEAM_ID, TEAM_NAME and TEAM_TYPE.
		 if (resultCode == Activity.RESULT_OK && requestCode == Fa13Consts.REQUEST_TEAM_INFO) {
	            String teamID = data.getStringExtra("TEAM_ID");
	            String teamName = data.getStringExtra("TEAM_NAME");
	            TeamType teamType = (TeamType) data.getSerializableExtra("TEAM_TYPE");
	            TeamInfo teamInfo = new TeamInfo();
	            teamInfo.setName(teamName);
	            teamInfo.setType(teamType);
	            teamInfo.setId(teamID);
	            // The All file name is derived from the name, type and id just set, so it has to
	            // come after those setters.
	            teamInfo.setAllName(AllUtils.getAllNameByTeamInfo(teamInfo));
	            setTeamInfo(teamInfo);
	            
	            processed = true;
		 }
		 Log.i(TAG, "processChooseTeamResult...done");
		return processed;
	}
	
	public boolean processManagerLoginResult(int requestCode, int resultCode, Intent data) {
		boolean processed = false;
		Log.i(TAG, "processManagerLoginResult...");
		// REQUEST_MANAGER_LOGIN is the manager login's request code. Only name, API key and expiration are
		// persisted; the password is kept in memory only.
		if (resultCode == Activity.RESULT_OK && requestCode == Fa13Consts.REQUEST_MANAGER_LOGIN) {
	           String manager_name = data.getStringExtra("manager_name");
	           String manager_password = data.getStringExtra("manager_password");
	           String apiKey = data.getStringExtra("apiKey");
	           String apiKeyExpiration = data.getStringExtra("apiKeyExpiration");
	           boolean authDone = data.getBooleanExtra("manager_auth_done", false);
	           
	           // Every field is overwritten from the extras, including with null when an extra is
	           // absent.
	           this.getManagerInfo().setName(manager_name);
	           this.getManagerInfo().setPass(manager_password);
	           this.getManagerInfo().setApiKey(apiKey);
	           
	           // On a ParseException the previous expiration value stays in managerInfo.
	           try {
				this.getManagerInfo().setApiKeyExpiration(apiKeyExpirationDateformat.parse(apiKeyExpiration));
			} catch (ParseException e) {
				e.printStackTrace();
			}
	           // The authorization flag comes from the login result (false if the extra is
	           // missing) instead of calcIsAuthorized. Each setting is then committed
	           // synchronously, one at a time.
	           this.getManagerInfo().setAuthorized(authDone);
	           this.getSettings().edit().putString("manager_name", manager_name).commit();
	           this.getSettings().edit().putString("apiKey", apiKey).commit();
	           this.getSettings().edit().putString("apiKeyExpiration", apiKeyExpiration).commit();
	           fireManagerChanged();
	           processed = true;
		}
		Log.i(TAG, "processChooseTeamResult...done");
		
		
		return processed;
	}
	
	/**
	 * There are three outcomes. A null team sets CHOOSE_TEAM_NEEDED and returns. A team already
	 * present in the current All sets ALL_READ_DONE, fires the All change and calls onSuccess
	 * synchronously. Otherwise an AllReadTask is started and receives the operation. When no file
	 * name can be derived, a message is shown, the state becomes ALL_READ_ERROR and the operation
	 * is never called.
	 */
	public void processTeamInfo(final TeamInfo ti, ISimpleOperation operation) {
		Log.d(TAG, "processTeamInfo...");
		if (ti == null) {
			Log.d(TAG, "Warning! teamInfo is undefined -- > launching TeamChooseActivity...");
			setAppState(AppState.CHOOSE_TEAM_NEEDED);
			return;
		} else {
			// GameForm gets the team id and the in-memory manager password before any All loading
			// starts.
			GameForm.getInstance().setTeamID(ti.getId());
			GameForm.getInstance().setPassword(getManagerInfo().getPass());
			
			if (isAllSuitable4ChoosenTeam()) {
				Log.d(TAG, "no need to load ALL - it's already loaded for choosen team");
				setAppState(AppState.ALL_READ_DONE);
				fireAllChanged(getAll());
				if (operation!=null) operation.onSuccess(getAll());
				return;
			} else {
				String allBaseName = AllUtils.getAllNameByTeamInfo(ti);
				Log.d(TAG, "check && update allBaseName = " + allBaseName);
				if (allBaseName!=null) {
					// Example: a base name "abc" gives the file name "abc.zip". The task is tied
					// to whatever activity is registered as current at this moment.
					String allFullName = allBaseName + ".zip";
					Log.d(TAG, "start reading: " + allBaseName );
					new AllReadTask(getCurrentActivity(), allFullName, operation).start();
				} else {
					Fa13AndroidUtils.showMessage(getCurrentActivity(), 
												getRes(R.string.info), getRes(R.string.team_underfined_error), R.drawable.info);
					Log.d(TAG, "ALL_BASE_NAME is not defined! Exiting... with NO action");
					setAppState(AppState.ALL_READ_ERROR);
				}
			}
		}
		Log.d(TAG, "processTeamInfo...done");
	}
	
	public String getRes(int id){
		return  getApplicationContext().getResources().getString(id);
	}
	
	/**
	 * A null or unrecognized currentAllFileType falls back to the team All.
	 */
	public All getAll() {
		if (currentAllFileType==AllFileType.TEAM) return teamAll;
		else if (currentAllFileType==AllFileType.CHAMP) return champll;
		else if (currentAllFileType==AllFileType.ENTIRE) return entireAll;
		else return teamAll;
	}
	
	public void setAll(All all) {
		setAll(all, true);
	}
	
	/**
	 * oldAll is read before the slot is replaced. The event fires only if the new value is a
	 * different reference, so storing the same object again, or storing with fireChangeEvent
	 * false, notifies no one.
	 */
	public void setAll(All all, boolean fireChangeEvent) {
		All oldAll = getAll();
		if (currentAllFileType==AllFileType.TEAM) setTeamAll(all);
		else if (currentAllFileType==AllFileType.CHAMP) setChampll(all);
		else if (currentAllFileType==AllFileType.ENTIRE) setEntireAll(all);
		else setTeamAll(all);
		
		if (fireChangeEvent && (oldAll!=all)){
			fireAllChanged(all);
		}
	}
	
	/**
	 * Dispatch is synchronous over the plain ArrayList. A listener must not add or remove
	 * listeners from inside its callback.
	 */
	public void fireTeamInfoChanged(TeamInfo teamInfo) {
		Log.i(TAG, "fireTeamInfoChanged..." + (teamInfo==null ? "null" : teamInfo.getId()));
		for (ITeamInfoChangeListener listener: teamInfoChangeListeners) {
			listener.onTeamInfoChanged(teamInfo);
		}
		Log.i(TAG, "fireTeamInfoChanged...done");
	}
	
	public void fireAllChanged(All all) {
		Log.i(TAG, "fireAllChanged...");
		for (IAllChangeListener listener: allChangeListeners) {
			listener.onAllChanged(all);
		}
		Log.i(TAG, "fireAllChanged...done");
	}
	private void fireManagerChanged(){
		Log.i(TAG, "fireManagerChanged...");
		// defenseInfo is set by initDefenseInfo's background thread, built on this same managerInfo;
		// until that thread finishes, getDefenseInfo() returns null.
		if (getDefenseInfo() != null) getDefenseInfo().setManagerInfo(managerInfo);
		// Manager listeners run after defenseInfo has received the current managerInfo, so they
		// can read it there.
		for (IManagerChangeListener listener: managerChangelisteners) {
			listener.onManagerChanged();
		}
		Log.i(TAG, "fireManagerChanged...done");
	}
	private ISchemesService schemesService;
	
	/**
	 * Connectivity is checked on every call. With no active network the file-based service is
	 * returned, otherwise the web one.
	 */
	public IAllService getAllService(){
		if (!isInternetAvailable()) {
			return FileAllService.getDefault();
		}
		return WebAllService.getDefault();
	}
	
	/**
	 * Built once, with the schemes path and the model as they are at the first call. A later
	 * setSchemesModel does not rebuild it. The first call may also seed GameForm through
	 * getSchemesModel.
	 */
	public ISchemesService getSchemesService(){
		if (schemesService==null) {
			schemesService = new SchemeFileService(getSchemesFilePath(), getSchemesModel());
		}
		return schemesService;
	}
	
	public String getAppDir(){
		return getAppDir(null);
	}
	
	/**
	 * Builds <filesDir>/Fa13Manager, plus "/" and tail when tail is non-null. Example: tail
	 * "schemes" gives <filesDir>/Fa13Manager/schemes. The directory is not created here, and the
	 * result is null when getFilesDir() returns null.
	 */
	public String getAppDir(String tail){
		String appDir = null;
		if (getApplicationContext().getFilesDir()!=null) {
			appDir = getApplicationContext().getFilesDir().getPath() + File.separator +"Fa13Manager";
			if (tail!=null){
				appDir += File.separator + tail;
			}
			Log.d(TAG, "getAppDir()="+appDir);
		} else {
			Log.e(TAG, "getAppDir() is null !!!");
		}
		return appDir;
	}
	
	/**
	 * Every key this class persists ("server_url", "team_info1" and the rest) is kept in this
	 * single private preferences file.
	 */
	public final SharedPreferences getSettings(){
		return getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}
	
	public String getSchemesFilePath(){
		// Resolves to <filesDir>/Fa13Manager/schemes/schemes.txt.
		return getAppDir("schemes") + File.separator + "schemes.txt";
	}
	
	/**
	 * teamInfo is the team in use. teamInfo1 to teamInfo3 are a three-entry history, persisted as
	 * team_info1 to team_info3.
	 */
	private TeamInfo teamInfo;
	private TeamInfo teamInfo1;
	private TeamInfo teamInfo2;
	private TeamInfo teamInfo3;
	
	public TeamInfo getTeamInfo() {
		return teamInfo;
	}
	
	public TeamInfo getTeamInfo1() {
		return teamInfo1;
	}
	
	public TeamInfo getTeamInfo2() {
		return teamInfo2;
	}
	
	public TeamInfo getTeamInfo3() {
		return teamInfo3;
	}
	
	public void setTeamInfo(TeamInfo ti) {
		setTeamInfo(ti, true);
	}
	
	/**
	 * The identity check means passing the same object again does nothing: no loading and no
	 * event. The team-changed event fires after loading ends, whether it succeeded or failed, and
	 * only when fireEventIfChanged is true. A null team reaches processTeamInfo, which never calls
	 * the callback, so no event fires.
	 */
	public void setTeamInfo(final TeamInfo teamInfo, final boolean fireEventIfChanged) {
		saveTeamInfoToHistory(teamInfo); //history slot replacement relies on the previous current team
		if (this.teamInfo!= teamInfo) {
			this.teamInfo = teamInfo;
			processTeamInfo(teamInfo,  new ISimpleOperation() {
										@Override
										public void onSuccess(Object param) {
											if (fireEventIfChanged) fireTeamInfoChanged(teamInfo); 
										}
										@Override
										public void onFailure(Object param) {
											if (fireEventIfChanged) fireTeamInfoChanged(teamInfo);
										}
									});
		}
	}
	
	/**
	 * Null or undefined teams are ignored. For a defined team, current_team_id is always written.
	 * An equal existing slot is refreshed with the new object; otherwise the first empty slot is
	 * used; otherwise the slot holding the current team is replaced. Example: slots A, B, C with
	 * current B, choosing D gives A, D, C. If all three are full and none is the current team, no
	 * slot changes.
	 */
	private void saveTeamInfoToHistory(TeamInfo ti) {
		if (ti!=null && ti.isDefined()) {
			getSettings().edit().putString("current_team_id", ti.getId()).commit();
			if (teamInfo1 != null && teamInfo1.equals(ti)) {
				//already exist in history
				setTeamInfo1(ti);
			} else if (teamInfo2 != null && teamInfo2.equals(ti)) {
				//already exist in history
				setTeamInfo2(ti);
			} else if (teamInfo3 != null && teamInfo3.equals(ti)) {
				//already exist in history
				setTeamInfo3(ti);
			} else if (teamInfo1 == null) {
				setTeamInfo1(ti);
			} else if (teamInfo2 == null) {
				setTeamInfo2(ti);
			} else if (teamInfo3 == null) {
				setTeamInfo3(ti);
			} else if (teamInfo1 == this.teamInfo) {
				setTeamInfo1(ti);
			} else if (teamInfo2 == this.teamInfo) {
				setTeamInfo2(ti);
			} else if (teamInfo3 == this.teamInfo) {
				setTeamInfo3(ti);
			}
		}
	}
	
	public void setTeamInfo1(TeamInfo teamInfo1) {
		// Compared by reference, so an equal but distinct TeamInfo is still written. The commit is
		// synchronous. saveTeamInfoToHistory only passes non-null values.
		if (this.teamInfo1 != teamInfo1) {
			this.teamInfo1 = teamInfo1;
			SharedPreferences.Editor editor = getSettings().edit();   
			editor.putString("team_info1", teamInfo1.toString());
			editor.commit(); 
		}
	}
	
	public void setTeamInfo2(TeamInfo teamInfo2) {
		if (this.teamInfo2 != teamInfo2) {
			this.teamInfo2 = teamInfo2;
			SharedPreferences.Editor editor = getSettings().edit();   
			editor.putString("team_info2", teamInfo2.toString());
			editor.commit(); 
		}
	}
	
	public void setTeamInfo3(TeamInfo teamInfo3) {
		if (this.teamInfo3 != teamInfo3) {
			this.teamInfo3 = teamInfo3;
			SharedPreferences.Editor editor = getSettings().edit();   
			editor.putString("team_info3", teamInfo3.toString());
			editor.commit(); 
		}
	}
	
	/**
	 * The lists are plain, unsynchronized ArrayLists, so registration and dispatch are meant to
	 * happen on one thread. The add methods skip a listener already present by equals, except
	 * addManagerChangeListener.
	 */
	private List<ITeamInfoChangeListener> teamInfoChangeListeners = new ArrayList<>();
	private List<IAllChangeListener> allChangeListeners = new ArrayList<>();
	
	private List<IAppStateListener> appStateListeners = new ArrayList<>();
	private List<IManagerChangeListener> managerChangelisteners = new ArrayList<>();
	
	public void addTeamInfoChangeListener(ITeamInfoChangeListener listener) {
		if (teamInfoChangeListeners.indexOf(listener) == -1) {
			teamInfoChangeListeners.add(listener);
		}
	}
	
	public void removeTeamInfoChangeListener(ITeamInfoChangeListener listener) {
		teamInfoChangeListeners.remove(listener);
	}
	
	public void addAllChangeListener(IAllChangeListener listener) {
		if (allChangeListeners.indexOf(listener) == -1) {
			allChangeListeners.add(listener);
		}
	}
	
	public void removeAllChangeListener(IAllChangeListener listener) {
		allChangeListeners.remove(listener);
	}
	
	public void addAppStateListener(IAppStateListener listener) {
		if (appStateListeners.indexOf(listener) == -1) {
			appStateListeners.add(listener);
		}
	}
	
	public void removeAppStateListener(IAppStateListener listener) {
		appStateListeners.remove(listener);
	}
	
	/**
	 * Caches of drawables by string key. The getters return these maps themselves, so callers
	 * share and fill them.
	 */
	private Map<String, Drawable> clubLogoMap = new TreeMap<String, Drawable>();
	private Map<String, Drawable> clubBigLogoMap = new TreeMap<String, Drawable>();
	
	public Map<String, Drawable> getClubLogoMap() {
		return clubLogoMap;
	}

	/**
	 * A network that is still connecting counts as available. No active network gives false.
	 */
	public boolean isInternetAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
		Log.d(TAG,"isInternetAvailable = " + isConnected);
		return isConnected;
	}
	
	
	/**
	 * Each ability above 20 is appended as its lowercased label followed directly by the value,
	 * with no separator. Example: shooting 25 and speed 30 with everything else at 20 or below
	 * gives "<shooting label>25<speed label>30". If every ability is at 20 or below, the result is
	 * an empty string.
	 */
	public String getPlayerAbilitiesAsString(Player player) {
		StringBuilder type = new StringBuilder();
		if (player.getShooting() > 20) type.append(getRes(R.string.PTshooting).toLowerCase()).append(player.getShooting());
		if (player.getPassing() > 20) type.append(getRes(R.string.PTpassing).toLowerCase()).append(player.getPassing());
		if (player.getCross() > 20) type.append(getRes(R.string.PTcross).toLowerCase()).append(player.getCross());
		if (player.getDribbling() > 20) type.append(getRes(R.string.PTdribbling).toLowerCase()).append(player.getDribbling());
		if (player.getTackling() > 20) type.append(getRes(R.string.PTtackling).toLowerCase()).append(player.getTackling());
		if (player.getSpeed() > 20) type.append(getRes(R.string.PTspeed).toLowerCase()).append(player.getSpeed());
		if (player.getStamina() > 20) type.append(getRes(R.string.PTstamina).toLowerCase()).append(player.getStamina());
		if (player.getHeading() > 20) type.append(getRes(R.string.PTheading).toLowerCase()).append(player.getHeading());
		if (player.getReflexes() > 20) type.append(getRes(R.string.PTreflexes).toLowerCase()).append(player.getReflexes());
		if (player.getHandling() > 20) type.append(getRes(R.string.PThandling).toLowerCase()).append(player.getHandling());
		
		return type.toString();
	}
	
	/**
	 * True only when the current All contains a team with the current team's id. processTeamInfo
	 * uses it to skip reloading.
	 */
	public boolean isAllSuitable4ChoosenTeam() {
		if (getAll()!=null && getTeamInfo()!=null) {
			return getAll().getTeamById(getTeamInfo().getId())!=null;
		}
		Log.d(TAG, "isAllSuitable4ChoosenTeam = false!!!");
		return false;
	}
	
	/**
	 * Compares only the calendar day of now and of the All's date, both formatted as yyyyMMdd in
	 * the default time zone. Two times on the same day at different hours therefore give true.
	 * False when no All or no team is set.
	 */
	public boolean isAllUpToDate() {
		boolean result = false;
		if (getAll()!=null && getTeamInfo() != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd"); 
			dateFormat.setTimeZone(TimeZone.getDefault());
			String currDateStr = dateFormat.format(new Date()); 
			String allDateStr = dateFormat.format(getAll().getDate());
			result = currDateStr.equals(allDateStr);
		}
		return result;
	}
	
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		Log.d(TAG, "setCurrentActivity..." + (currentActivity == null ? "null" : currentActivity.toString()));
		this.currentActivity = currentActivity;
	}
	
	/**
	 * Clears only when the given activity is the registered one, so an older activity clearing
	 * itself after a newer one has registered leaves the newer one in place.
	 */
	public void clearCurrentActivity(Activity currentActivity) {
		if (this.currentActivity == currentActivity) {
			this.currentActivity = null;
		}
	}
	
	public Map<String,Drawable> getClubBigLogoMap() {
		return clubBigLogoMap;
	}
	
	/**
	 * Null when no All is loaded, no team is chosen, or the All lacks the chosen team's id.
	 */
	public Team getTeam() {
		if (getAll()!=null && getTeamInfo()!= null) {
			return getAll().getTeamById(getTeamInfo().getId());
		}
		return null;
	}
	
	public Player getPlayerByNumber(int number) {
		Team team = getTeam();
		if (team == null) return null;
		return team.getPlayerByNumber(number);
	}
	
	/**
	 * Returns the first player whose name matches exactly, case-sensitively, or null.
	 */
	public Player getPlayerByName(String name) {
		Team team = getTeam();
		if (team == null) return null;
		for ( Player p : team.getPlayers()) {
			if (p.getName().equals(name)){
				return p;
			}
		}
		return null;
	}
	
	/**
	 * Example: bid "7" gives "Tren7.f13". The path method places it under
	 * Fa13Manager/trainings_bids.
	 */
	public static final String getTrainingsBidFileName(String matchBid) {
		return "Tren" + matchBid + ".f13";
	}
	
	public final String getTrainingsBidFilePath(String matchBid) {
		return get().getAppDir("trainings_bids") + File.separator + getTrainingsBidFileName(matchBid);
	}

	public Fa13ManagerInfo getManagerInfo() {
		return managerInfo;
	}

	public void setManagerInfo(Fa13ManagerInfo managerInfo) {
		this.managerInfo = managerInfo;
	}
	
	public void addManagerChangeListener(IManagerChangeListener listener) {
		this.managerChangelisteners.add(listener);
	}
	
	public void removeManagerChangeListener(IManagerChangeListener listener) {
		this.managerChangelisteners.remove(listener);
	}
	
	/**
	 * Returns "" unless an All is loaded and the current team is found in it. A round matching
	 * "non-space text, hyphen, digits 1-9" uses "k", any other round uses "c". The name is teamId,
	 * then the letter, then the round's type number, then the current team's id, then ".f13".
	 * Example: "X-1" matches, but "X-10" does not because 0 is outside 1-9, so it takes "c".
	 */
	public String getMatchBidDefaultFileName(String teamId, String round) {
		String name = "";
		boolean isDefined = false;
		if (get().getAll()!=null) {
			Team team = get().getTeam();
			if (team != null) {
				isDefined = true;
				if (round.matches("\\S+-[1-9]+")) {
					name += teamId + "k" + Competitions.ROUND_TYPE_NUMBER.get(round).intValue() + team.getId() + ".f13";
				} else {
					name += teamId + "c" + Competitions.ROUND_TYPE_NUMBER.get(round).intValue() + team.getId() + ".f13";
				}
			}
		}
		if (!isDefined){
			name = "";
		}
		return name;
	}
	
	private SchemesModel schemesModel;
	
	/**
	 * Loaded lazily once. On the first call, GameForm gets the first template in the map's
	 * iteration order as its scheme name and first-team formation. Later calls return the cached
	 * model without touching GameForm.
	 */
	public SchemesModel getSchemesModel() {
		if (this.schemesModel == null) {
			schemesModel = loadDefautSchemes();
			String key = null;
			if (schemesModel.getSchemesTemplates()!=null 
					&& schemesModel.getSchemesTemplates().entrySet().size() > 0 ) {
				key = schemesModel.getSchemesTemplates().entrySet().iterator().next().getKey();
			}
			
			if (key != null) {
				Log.d(TAG, "init scheme="+key);
				PlayerPosition[] defaultFormation = schemesModel.getSchemesTemplates().get(key);
				
				GameForm.getInstance().setSchemeName(key);
				GameForm.getInstance().setFirstTeam(defaultFormation);
				
			}
		}
		return schemesModel;
	}
	
	/**
	 * Reads the raw default_schemes resource as UTF-8 through SchemeReader. The try-with-resources
	 * closes the reader on every path. A read or parse error is logged and the method returns
	 * null.
	 */
	public SchemesModel loadDefautSchemes(){
		Log.d(TAG, "loading default scheme...");
		InputStream schemesFileIs = get().getApplicationContext().getResources().
														openRawResource(R.raw.default_schemes);
		
		BufferedReader br = new BufferedReader(new InputStreamReader(schemesFileIs, Fa13AndroidUtils.UTF8_CHARSET));
		
		try (br) {
			Map<String, PlayerPosition[]> schemes = SchemeReader.readScheme(br);
			SchemesModel model = new SchemesModel();
			model.setSchemesTemplates(schemes);
			return model;
		} catch (ReaderException | IOException e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		
		return null;
	}
	
	public void setSchemesModel(SchemesModel schemes) {
		this.schemesModel = schemes;
	}
	
	private Player fakePlayer;
	
	/**
	 * Created lazily with number 0 and an empty name. The same instance is returned on every call.
	 */
	public Player getFakePlayer() {
		if (fakePlayer == null) {
			fakePlayer = Player.newInstance(0, "");
		}
		return fakePlayer;
	}
	
	/**
	 * All conditions must hold: a current team, an authorized manager with a name, a team manager
	 * name, and the two names equal ignoring case.
	 */
	public boolean isTeamOwnedByManager() {
		Team myTeam = getTeam();
		return myTeam!=null && getManagerInfo()!=null && getManagerInfo().getName()!=null 
		&& myTeam.getManagerName()!=null
		&& getManagerInfo().isAuthorized()
		&& myTeam.getManagerName().equalsIgnoreCase(getManagerInfo().getName());
	}
	
	/**
	 * The three history slots are checked first, in order. Otherwise Fa13Utils.getKeyByValue is
	 * applied to Teams.getDefaultAllTeams() with teamId. A null teamId returns null.
	 */
	public String getTeamNameByTeamId(String teamId) {
		if (teamId == null) {
			return null;
		} else if (teamInfo1!=null && teamId.equals(teamInfo1.getId())) {
			return teamInfo1.getName();
		} else if (teamInfo2!=null && teamId.equals(teamInfo2.getId())) {
			return teamInfo2.getName();
		} else if (teamInfo3!=null && teamId.equals(teamInfo3.getId())) {
			return teamInfo3.getName();
		} else {
			return Fa13Utils.getKeyByValue(Teams.getDefaultAllTeams(), teamId);
		}
	}
	
}
