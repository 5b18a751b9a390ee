package com.fa13.android.match;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.activities.Fa13BaseActivity;
import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.android.api.IMvpView;
import com.fa13.android.api.IRestDaysChangeListener;
import com.fa13.android.fragments.OpenMatchBidsDialogFragment;
import com.fa13.android.fragments.RestDaysDialogFragment;
import com.fa13.android.match.free_kickers.FreeKickersFragment;
import com.fa13.android.match.penaltists.PenaltistsFragment;
import com.fa13.android.match.scheme.SchemeFragment;
import com.fa13.android.match.squad.SquadFragment;
import com.fa13.android.match.substitutions.SubstitutionsFragment;
import com.fa13.android.match.tactics.TacticsFragment;
import com.fa13.model.game.GameForm;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

/** The match bid: one tab an editor, in MatchPresenter's order, and the bid's file commands. */
public class MatchActivity extends Fa13BaseActivity implements IMatchView {
    private static final int[] TAB_TITLES = {R.string.tab_tactics, R.string.tab_scheme, R.string.tab_squad,
            R.string.tab_free_kicks, R.string.tab_substitutions, R.string.tab_penalties};

    private IMatchPresenter presenter;
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        tabs = findViewById(R.id.tl_match);
        for (int title : TAB_TITLES) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        presenter = new MatchPresenter(this);
        presenter.setGameForm(null);
        presenter.bindView();
    }

    @Override
    protected void onDestroy() {
        presenter.unbindView();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.match_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mi_match_open) {
            OpenMatchBidsDialogFragment.newInstance(presenter.getBidsDir(), presenter.getCurrentBidFileName(),
                    fileName -> presenter.openMatchBid(fileName)).show(getSupportFragmentManager(), "open_bid");
        } else if (id == R.id.mi_match_save) {
            presenter.fillModelFromUi();
            GameForm form = presenter.getGameForm();
            presenter.saveMatchBid(presenter.getBidsDir() + File.separator
                    + Fa13App.get().getMatchBidDefaultFileName(form.getTournamentID(), form.getGameType()));
        } else if (id == R.id.mi_match_check) {
            presenter.fillModelFromUi();
            String message = presenter.checkMatchBid() ? getString(R.string.bid_ok)
                    : getString(R.string.bid_problems, TextUtils.join("; ", presenter.getMatchBidChecker().getProblems()));
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } else if (id == R.id.mi_match_rest_days) {
            RestDaysDialogFragment.newInstance(presenter.getRestDays(), days -> presenter.onRestDaysChanged(days))
                    .show(getSupportFragmentManager(), "rest_days");
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void show(Fragment fragment) {
        if (!isFinishing() && !getSupportFragmentManager().isStateSaved()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_match_content, fragment).commitNow();
        }
    }

    private Object currentPresenter() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_match_content);
        return fragment instanceof IMvpView ? ((IMvpView<?>) fragment).getPresenter() : null;
    }

    @Override
    public IMatchPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Activity asActivity() {
        return this;
    }

    @Override
    public TabLayout getTabsEditor() {
        return tabs;
    }

    @Override
    public void showTacticsView() {
        show(TacticsFragment.newInstance(presenter.getGameForm()));
    }

    @Override
    public void showSchemeView() {
        show(SchemeFragment.newInstance(presenter.getGameForm()));
    }

    @Override
    public void showSquadView() {
        show(SquadFragment.newInstance(presenter.getGameForm()));
        updateRestDays(presenter.getRestDays());
    }

    @Override
    public void showFreeKickersView() {
        show(FreeKickersFragment.newInstance(presenter.getGameForm()));
    }

    @Override
    public void showSubstitutionsView() {
        show(SubstitutionsFragment.newInstance(presenter.getGameForm()));
    }

    @Override
    public void showPenaltistsView() {
        show(PenaltistsFragment.newInstance(presenter.getGameForm()));
    }

    @Override
    public void updateUiFromModel() {
        presenter.onTabChanged();
    }

    @Override
    public void updateRestDays(int days) {
        Object current = currentPresenter();
        if (current instanceof IRestDaysChangeListener) {
            ((IRestDaysChangeListener) current).onRestDaysChanged(days);
        }
    }

    @Override
    public void fillUiFromModel() {
        Object current = currentPresenter();
        if (current instanceof IHasUiModelBinding) {
            ((IHasUiModelBinding) current).fillUiFromModel();
        }
    }

    @Override
    public void fillModelFromUi() {
        Object current = currentPresenter();
        if (current instanceof IHasUiModelBinding) {
            ((IHasUiModelBinding) current).fillModelFromUi();
        }
    }
}
