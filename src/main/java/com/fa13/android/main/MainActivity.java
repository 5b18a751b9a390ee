package com.fa13.android.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.fa13.android.Fa13Consts;
import com.fa13.android.R;
import com.fa13.android.activities.Fa13BaseActivity;
import com.fa13.android.calendar.CalendarActivity;
import com.fa13.android.club.ClubInfoFragment;
import com.fa13.android.fragments.InfoFragment;
import com.fa13.android.match.MatchActivity;
import com.fa13.android.trainings.TrainingsActivity;
import com.fa13.android.update_all_file.UpdateAllFileActivity;
import com.google.android.material.navigation.NavigationView;

/** The launcher: a drawer with the team's menus, the team home or the error panel in its content. */
public class MainActivity extends Fa13BaseActivity implements IMainView, NavigationView.OnNavigationItemSelectedListener {
    private DrawerLayout drawer;
    private NavigationView navView;
    private Button bLoginOut;
    private TextView tvManager;
    private TextView tvAllStatus;
    private IMainPresenter presenter;
    /** Content asked for while the state was saved (another screen in front), shown once this one is back. */
    private Fragment pendingContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.drawer_layout);
        navView = findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this);
        bLoginOut = navView.getHeaderView(0).findViewById(R.id.b_login_out);
        tvManager = navView.getHeaderView(0).findViewById(R.id.tv_manager_name);
        tvAllStatus = navView.getHeaderView(0).findViewById(R.id.tv_all_status);
        presenter = new MainPresenter(this);
    }

    @Override
    protected void onDestroy() {
        presenter.unbindView();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mi_team1) presenter.onTeamInfo1Selected();
        else if (id == R.id.mi_team2) presenter.onTeamInfo2Selected();
        else if (id == R.id.mi_team3) presenter.onTeamInfo3Selected();
        else if (id == R.id.mi_choose_team) presenter.doChooseTeam();
        else if (id == R.id.mi_squad) presenter.onTeamSquadManage();
        else if (id == R.id.mi_trainings) presenter.onTeamTrainingsManage();
        else if (id == R.id.mi_players_sale) presenter.onPlayersSaleManage();
        else if (id == R.id.mi_players_exchanges) presenter.onPlayerExchangesManage();
        else if (id == R.id.mi_transfers) presenter.onTransfersManage();
        else if (id == R.id.mi_club) showTeamHome();
        else if (id == R.id.mi_calendar) presenter.onShowCalendar();
        else if (id == R.id.mi_update_alls) presenter.doUpdateAlls();
        else if (id == R.id.mi_update_all_file) {
            startActivityForResult(new Intent(this, UpdateAllFileActivity.class), Fa13Consts.REQUEST_ALL_UPDATE);
        }
        drawer.closeDrawer(GravityCompat.START, false);
        return true;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (pendingContent != null) showContent(pendingContent);
    }

    private void showContent(Fragment fragment) {
        pendingContent = getSupportFragmentManager().isStateSaved() ? fragment : null;
        if (!isFinishing() && pendingContent == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        }
    }

    @Override
    public IMainPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Activity asActivity() {
        return this;
    }

    @Override
    public Button getLoginOutButton() {
        return bLoginOut;
    }

    @Override
    public TextView getManagerEditor() {
        return tvManager;
    }

    @Override
    public TextView getAllStatusEditor() {
        return tvAllStatus;
    }

    @Override
    public NavigationView getNavView() {
        return navView;
    }

    @Override
    public void showTeamHome() {
        showContent(ClubInfoFragment.newInstance());
    }

    @Override
    public void showErrorPanel(String message) {
        InfoFragment fragment = InfoFragment.newInstance(message, getString(R.string.choose_team));
        fragment.addActionButtonListener(() -> presenter.doChooseTeam());
        showContent(fragment);
    }

    @Override
    public void showTeamSquad() {
        startActivity(new Intent(this, MatchActivity.class));
    }

    @Override
    public void showTeamTrainings() {
        startActivity(new Intent(this, TrainingsActivity.class));
    }

    @Override
    public void showPlayersSale() {
        // the app has no screen for this; MainPresenter keeps its menu item hidden
    }

    @Override
    public void showPlayerExchanges() {
        // the app has no screen for this; MainPresenter keeps its menu item hidden
    }

    @Override
    public void showTransfers() {
        // the app has no screen for this; MainPresenter keeps its menu item hidden
    }

    @Override
    public void showCalendar() {
        startActivity(new Intent(this, CalendarActivity.class));
    }
}
