/*
 * Presenter for the main screen that keeps the navigation drawer, the manager field and the
 * all-file status text in step with the app-wide state held by the Fa13App singleton. The
 * constructor registers the presenter for team, all, app-state and manager events before it calls
 * initApp, and unbindView removes the same registrations. App state drives the flow:
 * CHOOSE_TEAM_NEEDED opens team selection, INIT_DONE fills the team slots, and the ALL_READ states
 * update the status text and menus. Team choice and login run as activities started for result,
 * and their answers come back through onActivityResultDone, which hands them to Fa13App.
 */
package com.fa13.android.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.fa13.android.AllReadTask;
import com.fa13.android.Fa13AndroidUtils;
import com.fa13.android.Fa13App;
import com.fa13.android.Fa13Consts;
import com.fa13.android.R;
import com.fa13.android.api.AllUtils;
import com.fa13.android.api.BaseAndroidPresenter;
import com.fa13.android.api.IActivityResultListener;
import com.fa13.android.api.IAllChangeListener;
import com.fa13.android.api.IAppStateListener;
import com.fa13.android.api.IManagerChangeListener;
import com.fa13.android.api.ISimpleOperation;
import com.fa13.android.api.ITeamInfoChangeListener;
import com.fa13.android.api.TeamInfo;
import com.fa13.android.choose_team.ChooseTeamActivity;
import com.fa13.android.login.LoginActivity;
import com.fa13.data.web.WebClubLogoService;
import com.fa13.model.All;
import com.fa13.model.api.ILongOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class MainPresenter extends BaseAndroidPresenter implements IManagerChangeListener, ITeamInfoChangeListener, IAllChangeListener, IAppStateListener, IActivityResultListener, IMainPresenter {
    public static final String TAG = MainPresenter.class.getName();

    /**
     * Formats the date of the loaded all file as a two-digit day, a two-digit month and a
     * four-digit year, separated by dots, for the status text.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");

    private IMainView view;

    /**
     * bindView must run before initApp so that state changes fired during initialisation already
     * reach this presenter's listeners.
     */
    public MainPresenter(IMainView view) {
        this.view = view;
        bindView();

        Fa13App.get().initApp();
    }

    /**
     * Subscribes to the four kinds of Fa13App events and to activity results, and wires the login
     * button; unbindView undoes each of these registrations.
     */
    @Override
    public void bindView() {
        Fa13App.get().addTeamInfoChangeListener(this);
        Fa13App.get().addAllChangeListener(this);
        Fa13App.get().addAppStateListener(this);
        Fa13App.get().addManagerChangeListener(this);

        addOnActivityResultDoneListener(this);

        view.getLoginOutButton().setOnClickListener((v) -> {
                onLoginOut();
        });
    }

    /**
     * Clearing the click listener stops the button from keeping a reference to this presenter
     * after unbinding.
     */
    @Override
    public void unbindView() {
        Fa13App.get().removeTeamInfoChangeListener(this);
        Fa13App.get().removeAllChangeListener(this);
        Fa13App.get().removeAppStateListener(this);
        Fa13App.get().removeManagerChangeListener(this);

        removeOnActivityResultDoneListener(this);

        view.getLoginOutButton().setOnClickListener(null);
    }

    /**
     * Hands the current manager name and password to LoginActivity under the keys "manager_name"
     * and "manager_password". The answer arrives in onActivityResultDone.
     */
    private void onLoginOut() {
        Bundle bundle = new Bundle();
        bundle.putString("manager_name", Fa13App.get().getManagerInfo().getName());
        bundle.putString("manager_password", Fa13App.get().getManagerInfo().getPass());
        Intent intent = new Intent(view.asActivity(), LoginActivity.class);
        intent.putExtras(bundle);
        // REQUEST_MANAGER_LOGIN must match the branch in onActivityResultDone that hands the result to
        // processManagerLoginResult.
        view.asActivity().startActivityForResult(intent, Fa13Consts.REQUEST_MANAGER_LOGIN);
    }

    /**
     * Starts a background read of the all file for the current team, whose name comes from
     * AllUtils plus a ".zip" suffix. Without internet it only shows a toast and starts no task.
     */
    public void doUpdateAlls() {
        Log.d(TAG, "doUpdateAlls...");
        if (Fa13App.get().isInternetAvailable()) {
            String allFileName = AllUtils.getAllNameByTeamInfo(Fa13App.get().getTeamInfo());
            allFileName += ".zip";
            Log.i(TAG, "reading all... allFileName=" + allFileName);
            AllReadTask allTask = new AllReadTask(view.asActivity(), allFileName, new ISimpleOperation() {
                @Override
                public void onSuccess(Object source) {
                }

                @Override
                public void onFailure(Object source) {
                }
            });
            allTask.start();
        }
        else {
            Toast.makeText(view.asActivity(), R.string.internet_is_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called when the app reports CHOOSE_TEAM_NEEDED; the chosen team comes back through
     * onActivityResultDone.
     */
    public void doChooseTeam() {
        Intent intent = new Intent(view.asActivity(), ChooseTeamActivity.class);
        // REQUEST_TEAM_INFO must match the branch in onActivityResultDone that hands the result to
        // processChooseTeamResult.
        view.asActivity().startActivityForResult(intent, Fa13Consts.REQUEST_TEAM_INFO);
    }

    @Override
    public void onTeamInfoChanged(TeamInfo teamInfo) {
        Log.d(TAG, "onTeamInfoChanged...");

        updateMenuTeams();
        // A team found in the all file already loaded sets no new state: the items follow the team here.
        toggleTeamManageMenus(true);

        Log.d(TAG, "onTeamInfoChanged...done");
    }

    @Override
    public void onAllChanged(All all) {
        Log.d(TAG, "onAllChanged...");

        Log.d(TAG, "onAllChanged...done");
    }

    /**
     * Reacts to the app's lifecycle states. States without a case here are ignored.
     */
    @Override
    public void onAppStateChanged(Fa13App.AppState newState) {
        Log.d(TAG, "onAppStateChanged...");
        switch (newState) {
            case CHOOSE_TEAM_NEEDED:
                doChooseTeam();
                break;
            case INIT_DONE:
                // Fills the team slots in the drawer once initialisation has finished.
                updateMenuTeams();
                break;
            case ALL_READ_DONE:
                // A fresh all file has been read, so the management items may be shown if the
                // manager owns the team.
                toggleTeamManageMenus(true);
                view.showTeamHome();
                // The toast tells the user whether the all file came online or from the offline
                // copy.
                int msgId =  Fa13App.get().isInternetAvailable() ? R.string.ok_online_all_loading : R.string.ok_offline_all_loading;
                Toast.makeText(getView().asActivity(), msgId, Toast.LENGTH_LONG).show();
                // Builds a status line of the form "<loaded label>: dd.MM.yyyy" from the date of
                // the all file now held by the app.
                String allStatus = Fa13App.get().getRes(R.string.allStatusLoaded) + ": " + sdf.format(Fa13App.get().getAll().getDate());
                view.getAllStatusEditor().setText(allStatus);
                break;
            case ALL_READ_ERROR:
                // The read failed, but the all file already held still suits the chosen team, so
                // work goes on with it and its date is shown.
                if (Fa13App.get().isAllSuitable4ChoosenTeam()) {
                    msgId =  Fa13App.get().isInternetAvailable() ? R.string.err_online_all_loading : R.string.err_offline_all_loading;
                    Toast.makeText(getView().asActivity(), msgId, Toast.LENGTH_LONG).show();
                    Toast.makeText(getView().asActivity(), R.string.proceed_using_offline_all, Toast.LENGTH_LONG).show();
                    allStatus = Fa13App.get().getRes(R.string.allStatusLoaded) + ": " + sdf.format(Fa13App.get().getAll().getDate());
                    view.getAllStatusEditor().setText(allStatus);
                }
                else {
                    view.showErrorPanel(Fa13App.get().getRes(R.string.all_file_is_not_found));
                    view.getAllStatusEditor().setText(R.string.allStatusNotLoaded);
                    Log.d(TAG, "disabling team manage menus");
                    toggleTeamManageMenus(false);
                }
                break;
            default:
                break;
        }
        Log.d(TAG, "onAppStateChanged...done");
    }

    /**
     * Squad and trainings are shown and enabled only when the flag is true and the manager owns
     * the current team. For example, flag true with a foreign team hides both. Sale, exchanges,
     * transfers and club are always hidden and disabled here.
     */
    private void toggleTeamManageMenus(boolean afterAllNewLoaded) {
        Log.i(TAG, "toggleTeamManageMenus...");
        boolean isOwnTeam = Fa13App.get().isTeamOwnedByManager();
        Log.i(TAG, "isOwnTeam=" + isOwnTeam);
        boolean isTeamManageMenusAvaliable = afterAllNewLoaded && isOwnTeam;

        Menu menu = view.getNavView().getMenu();
        menu.findItem(R.id.mi_squad).setVisible(isTeamManageMenusAvaliable);
        menu.findItem(R.id.mi_trainings).setVisible(isTeamManageMenusAvaliable);
        menu.findItem(R.id.mi_players_sale).setVisible(false);
        menu.findItem(R.id.mi_players_exchanges).setVisible(false);
        menu.findItem(R.id.mi_transfers).setVisible(false);
        menu.findItem(R.id.mi_club).setVisible(false);

        menu.findItem(R.id.mi_squad).setEnabled(isTeamManageMenusAvaliable);
        menu.findItem(R.id.mi_trainings).setEnabled(isTeamManageMenusAvaliable);
        menu.findItem(R.id.mi_players_sale).setEnabled(false);
        menu.findItem(R.id.mi_players_exchanges).setEnabled(false);
        menu.findItem(R.id.mi_transfers).setEnabled(false);
        menu.findItem(R.id.mi_club).setEnabled(false);

        // The update item depends only on a current team being present, not on the flag or on
        // ownership.
        boolean showAllUpdateDate = Fa13App.get().getTeam() != null;

        menu.findItem(R.id.mi_update_alls).setVisible(showAllUpdateDate);
    }

    /**
     * Uses the logo cached in the app's club logo map under the team id. If none is cached, it
     * downloads the logo into the "club_logo" app directory, decodes it, caches it and sets it as
     * the icon. Any download or decode failure falls back to the blank club logo.
     */
    private void setClubLogoToMenuItem(MenuItem menuItem, TeamInfo teamInfo) {
        Log.d(TAG, "setClubLogoToMenuItem...teamId=" + teamInfo.getId());
        Drawable dr = Fa13App.get().getClubLogoMap().get(teamInfo.getId());
        if (dr != null) {
            menuItem.setIcon(dr);
        }
        else {
            Log.i(getClass().getName(), "loading club logo...");
            WebClubLogoService.getDefault().readLogo(Fa13App.get().getAppDir("club_logo"), teamInfo.getId(), new ILongOperation<File>() {
                @Override
                public void onSuccess(File logoFile) {
                    // try-with-resources closes the stream whether or not decoding succeeds.
                    try (FileInputStream logoStream = new FileInputStream(logoFile)) {
                        Drawable dr = Drawable.createFromStream(logoStream, null);
                        // createFromStream returns null for data it cannot decode. Throwing here
                        // sends that case into the same catch that sets the blank logo.
                        if (dr == null) throw new FileNotFoundException("no image in " + logoFile);
                        Log.i(getClass().getName(), "caching club logo[" + logoFile.getName() + "] in app memory...");
                        // Caching before setting the icon lets later calls for the same team id
                        // skip the download.
                        Fa13App.get().getClubLogoMap().put(teamInfo.getId(), dr);
                        // The icon change is posted through runOnUiThread because the menu is a UI
                        // object.
                        Fa13AndroidUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                menuItem.setIcon(dr);
                            }
                        });

                    } catch (IOException e) {
                        Log.e(getClass().getName(), e.getLocalizedMessage());
                        Fa13AndroidUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                menuItem.setIcon(R.drawable.blank_club_logo);
                            }
                        });

                    }
                }

                @Override
                public void onFailure(String s) {
                    Log.e(getClass().getName(), "failed to load club logo for [ " + teamInfo.getId() + " ]");
                    Fa13AndroidUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            menuItem.setIcon(R.drawable.blank_club_logo);
                        }
                    });
                }

                @Override
                public void onProgressChanged(int progress) {

                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**
     * Checks the slot item whose team is the current one. The comparison is by reference, so only
     * the same TeamInfo object counts as selected.
     */
    private void updateSelectedTeamInfoMenuItem() {
        final Menu menu = view.getNavView().getMenu();
        final TeamInfo teamInfo = Fa13App.get().getTeamInfo();
        final TeamInfo teamInfo1 = Fa13App.get().getTeamInfo1();
        final TeamInfo teamInfo2 = Fa13App.get().getTeamInfo2();
        final TeamInfo teamInfo3 = Fa13App.get().getTeamInfo3();

        menu.findItem(R.id.mi_team1).setChecked(teamInfo == teamInfo1);
        menu.findItem(R.id.mi_team2).setChecked(teamInfo == teamInfo2);
        menu.findItem(R.id.mi_team3).setChecked(teamInfo == teamInfo3);
    }

    /**
     * Fills up to three team slots with name, check state and logo. Slot one needs a defined team
     * and is hidden otherwise. Slots two and three only need a non-null team.
     */
    private void updateMenuTeams() {
        final Menu menu = view.getNavView().getMenu();
        final TeamInfo teamInfo = Fa13App.get().getTeamInfo();

        final TeamInfo teamInfo1 = Fa13App.get().getTeamInfo1();
        final MenuItem menuTeam1 = menu.findItem(R.id.mi_team1);
        if (teamInfo1 != null && teamInfo1.isDefined()) {
            menuTeam1.setVisible(true);
            menuTeam1.setTitle(teamInfo1.getName());
            // The check mark compares by reference, matching how the slot selectors pass the
            // slot's own object to setTeamInfo.
            menuTeam1.setChecked(teamInfo == teamInfo1);
            setClubLogoToMenuItem(menuTeam1, teamInfo1);
        } else {
            menuTeam1.setVisible(false);
        }

        final TeamInfo teamInfo2 = Fa13App.get().getTeamInfo2();
        final MenuItem menuTeam2 = menu.findItem(R.id.mi_team2);
        if (teamInfo2 != null) {
            menuTeam2.setVisible(true);
            menuTeam2.setTitle(teamInfo2.getName());
            menuTeam2.setChecked(teamInfo == teamInfo2);
            setClubLogoToMenuItem(menuTeam2, teamInfo2);
        }

        final TeamInfo teamInfo3 = Fa13App.get().getTeamInfo3();
        final MenuItem menuTeam3 = menu.findItem(R.id.mi_team3);
        if (teamInfo3 != null) {
            menuTeam3.setVisible(true);
            menuTeam3.setTitle(teamInfo3.getName());
            menuTeam3.setChecked(teamInfo == teamInfo3);
            setClubLogoToMenuItem(menuTeam3, teamInfo3);
        }
    }

    /**
     * Routes results by request code to Fa13App. After a team choice, if there is still no current
     * team and the user did not confirm, the management items are hidden. For example, backing out
     * of the chooser with no earlier team gives a non-OK result and a null team.
     */
    @Override
    public void onActivityResultDone(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResultDone...");
        if (requestCode == Fa13Consts.REQUEST_TEAM_INFO) {
            Fa13App.get().processChooseTeamResult(requestCode, resultCode, data);
            if (Fa13App.get().getTeamInfo() == null) {
                if (resultCode != Activity.RESULT_OK) {
                    toggleTeamManageMenus(false);
                }
            }
        }
        else if (requestCode == Fa13Consts.REQUEST_MANAGER_LOGIN) {
            Fa13App.get().processManagerLoginResult(requestCode, resultCode, data);
        }
    }

    @Override
    public IMainView getView() {
        return view;
    }

    /**
     * Makes the team in slot one current; an empty slot passes null to setTeamInfo.
     */
    public void onTeamInfo1Selected() {
        TeamInfo teamInfo = Fa13App.get().getTeamInfo1();
        Fa13App.get().setTeamInfo(teamInfo);
    }

    public void onTeamInfo2Selected() {
        TeamInfo teamInfo = Fa13App.get().getTeamInfo2();
        Fa13App.get().setTeamInfo(teamInfo);
    }

    public void onTeamInfo3Selected() {
        TeamInfo teamInfo = Fa13App.get().getTeamInfo3();
        Fa13App.get().setTeamInfo(teamInfo);
    }

    /**
     * Each management handler passes its drawer item id and then switches the view to the matching
     * screen.
     */
    public void onTeamSquadManage() {
        updateTeamManageMenuItems(R.id.mi_squad);
        view.showTeamSquad();
    }

    public void onTeamTrainingsManage() {
        updateTeamManageMenuItems(R.id.mi_trainings);
        view.showTeamTrainings();
    }

    public void onPlayersSaleManage() {
        updateTeamManageMenuItems(R.id.mi_players_sale);
        view.showPlayersSale();
    }

    public void onPlayerExchangesManage() {
        updateTeamManageMenuItems(R.id.mi_players_exchanges);
        view.showPlayerExchanges();
    }

    public void onTransfersManage() {
        updateTeamManageMenuItems(R.id.mi_transfers);
        view.showTransfers();
    }

    private void updateTeamManageMenuItems(int menuId) {
    }

    /**
     * An authorized manager's name is shown with the change-manager label. Otherwise the
     * not-logged-in text and the login label are used. The menus are recomputed because ownership
     * of the current team depends on the manager.
     */
    @Override
    public void onManagerChanged() {
        Log.i(TAG, "onManagerChanged...");
        String managerName = (Fa13App.get().getManagerInfo().isAuthorized()) ? Fa13App.get().getManagerInfo().getName() : Fa13App.get().getRes(R.string.notLoggedIn);
        String loginBtn = (Fa13App.get().getManagerInfo().isAuthorized()) ? Fa13App.get().getRes(R.string.changeManager) : Fa13App.get().getRes(R.string.login);
        view.getManagerEditor().setText(managerName);
        view.getLoginOutButton().setText(loginBtn);

        toggleTeamManageMenus(true);
    }

    /**
     * Shows the calendar screen.
     */
    public void onShowCalendar() {
        view.showCalendar();
    }
}
