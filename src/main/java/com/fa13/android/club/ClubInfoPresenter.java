/*
 * Fills the club header of ClubInfoFragment from the app-wide model and sets up its three-page
 * pager. bindView installs the pager adapter and registers this presenter for team-info and model
 * changes, each of which calls fillUiFromModel again; unbindView removes those registrations and
 * drops the view. The club is found by looking up the current TeamInfo id in the All model. The
 * logo loads asynchronously through WebClubLogoService, is cached in the app's big-logo map and
 * then posted to the UI thread. Competition ids become display names by reverse lookup in the
 * default competitions map.
 */
package com.fa13.android.club;

import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fa13.android.Fa13AndroidUtils;
import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.api.IAllChangeListener;
import com.fa13.android.api.ITeamInfoChangeListener;
import com.fa13.android.api.TeamInfo;
import com.fa13.data.web.WebClubLogoService;
import com.fa13.model.All;
import com.fa13.model.Competitions;
import com.fa13.model.Team;
import com.fa13.model.api.ILongOperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;

/**
 * "Club info" supervisor subscreen (fragment) presenter class
 */
public class ClubInfoPresenter implements IClubInfoPresenter, ITeamInfoChangeListener, IAllChangeListener {

    public static final String TAG = ClubInfoPresenter.class.getName();

    /**
     * One NumberFormat for the default locale, shared by every instance of this presenter;
     * NumberFormat is not thread-safe, and here it is used only from fillUiFromModel.
     */
    private static NumberFormat nf;

    static {
        nf = NumberFormat.getInstance();
    }

    private IClubInfoView view;
    /**
     * Held between bindView and unbindView and set to null on unbind.
     */
    private FragmentPagerAdapter vpAdapter;

    public ClubInfoPresenter(IClubInfoView view) {
        this.view = view;
    }

    /*
     * Presenter <--- View
     */
    @Override
    public void bindView() {
        // Pages are created through the fragment's own child fragment manager; positions outside
        // 0..2 yield a null fragment and a null title.
        vpAdapter = new FragmentPagerAdapter(((Fragment) view).getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment result = null;
                switch (position) {
                    case 0:
                        result = ClubInfraFragment.newInstance();
                        break;
                    case 1:
                        result = ClubPersonalFragment.newInstance();
                        break;
                    case 2:
                        result = TeamInfoFragment.newInstance();
                        break;
                    default:
                        break;
                }
                return result;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String result = null;
                switch (position) {
                    case 0:
                        result = Fa13App.get().getRes(R.string.buildings);
                        break;
                    case 1:
                        result = Fa13App.get().getRes(R.string.personal);
                        break;
                    case 2:
                        result = Fa13App.get().getRes(R.string.team);
                        break;
                    default:
                        break;
                }
                return result;
            }

            @Override
            public int getCount() {
                return 3;
            }
        };
        view.getViewPager().setAdapter(vpAdapter);
        // Refreshes the pager right after the adapter is attached.
        vpAdapter.notifyDataSetChanged();

        Fa13App.get().addTeamInfoChangeListener(this);
        Fa13App.get().addAllChangeListener(this);
    }

    @Override
    public void unbindView() {

        Fa13App.get().removeTeamInfoChangeListener(this);
        Fa13App.get().removeAllChangeListener(this);
        // The view reference is dropped; logo callbacks that arrive after unbinding skip the view.
        vpAdapter = null;
        view = null;

    }

    @Override
    public void fillUiFromModel() {
        All all = Fa13App.get().getAll();
        TeamInfo tInfo = Fa13App.get().getTeamInfo();
        // A null All model leaves team null; otherwise the id from the current TeamInfo selects
        // the club, and an id not found in the model also gives null.
        Team team = (all==null?null:all.getTeamById(tInfo.getId()));

        if (team == null) {
            // clearUi does nothing, so the widgets keep whatever values they showed last.
            clearUi();
            return;
        } else {
            // Starts the asynchronous logo load first; the text fields below are set at once and
            // do not wait for it.
            fillClubBigLogo(team);
            view.getClubNameView().setText(team.getName());
            view.getClubCityView().setText(team.getTown());
            view.getClubManagerView().setText(team.getManagerName());
            view.getClubRatingView().setText(String.valueOf(team.getRating()));
            view.getClubBumView().setText(String.valueOf(team.getBoom()));
            // Grouping is switched on before formatting; for example a finance value of 1234567
            // becomes "1,234,567" in an English locale, and the separator follows the device
            // locale.
            nf.setGroupingUsed(true);
            String financeText = nf.format(team.getTeamFinance());
            view.getClubBalanceView().setText(financeText);

            Competitions.getDefaultCompetitions();
            String compNames = getCompetitionsNames(team);
            view.getClubChampView().setText(compNames);
        }
    }

    private void fillClubBigLogo(final Team team) {
        Log.d(TAG, "setClubLogoToMenuItem...teamId=" + team.getId());
        Log.i(getClass().getName(), "loading club big logo...");
        WebClubLogoService logoService = WebClubLogoService.getDefault();
        String targetDir = Fa13App.get().getAppDir("club_logo");
        // View updates from these callbacks are always posted through runOnUiThread, and skipped once
        // unbindView has dropped the view.
        logoService.readLogo(targetDir, team.getId(), new ILongOperation<File>() {
            @Override
            public void onStart() {
                // do nothing
            }

            @Override
            public void onProgressChanged(int percentProgress) {
                // do nothing
            }

            @Override
            public void onSuccess(File logoFile) {
                // try-with-resources closes the stream whether decoding succeeds or throws.
                try (FileInputStream logoStream = new FileInputStream(logoFile)) {
                    final Drawable logo = Drawable.createFromStream(logoStream, null);
                    // createFromStream returns null when the file holds no decodable image;
                    // throwing here sends that case to the same catch as a read error, which shows
                    // the blank logo.
                    if (logo == null) throw new FileNotFoundException("no image in " + logoFile);
                    Log.d(TAG, "BIG_LOGO: " + logo.getMinimumWidth() + "," + logo.getMinimumHeight());
                    Log.d(TAG, "BIG_LOGO_Intrinsic: " + logo.getIntrinsicWidth() + "," + logo.getIntrinsicHeight());
                    Log.i(getClass().getName(), "caching club big logo[" + logoFile.getName() + "] in app memory...");
                    // The drawable is cached by team id before the view is updated, so the cache
                    // entry is written even when the view has already been unbound.
                    Fa13App.get().getClubBigLogoMap().put(team.getId(), logo);
                    Fa13AndroidUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) view.getClubLogoView().setImageDrawable(logo);
                        }
                    });
                } catch (IOException e) {
                    Log.e(getClass().getName(), e.getLocalizedMessage());
                    Fa13AndroidUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) view.getClubLogoView().setImageResource(R.drawable.blank_club_logo);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed load falls back to the bundled blank logo, the same as an undecodable
                // file.
                Log.e(getClass().getName(), "failed to load club big logo for [ " + team.getId() + " ]");
                Fa13AndroidUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) view.getClubLogoView().setImageResource(R.drawable.blank_club_logo);
                    }
                });
            }
        });
    }

    /**
     * Builds one line per team competition, in the team's order, and skips the id "rfg". Each id
     * is resolved to the key whose value equals it in the default competitions map, and an id
     * without a match is shown as the id plus " - unrecognized". Example: ids a, rfg, b, where the
     * map holds key "Cup" for value a and nothing for b, give "Cup\nb - unrecognized". An empty
     * list gives "".
     */
    private String getCompetitionsNames(Team team) {
        StringBuilder sb = new StringBuilder();
        for (String compId : team.getCompetitions()) {
            String compName = Fa13AndroidUtils.getKeyByValue(Competitions.getDefaultCompetitions(), compId);
            // "rfg" competition is not shown on this screen
            if (compId.equalsIgnoreCase("rfg")) continue;
            sb.append((compName == null ? compId + " - unrecognized" : compName)).append("\n");
        }
        String result = "";
        if (sb.length() > 0) {
            // Drops the newline appended after the last name; the length check keeps an empty
            // builder from producing a negative end index.
            result = sb.substring(0,sb.length()-1);
        }
        return result;
    }

    /*
     * Presenter ---> View
     */

    @Override
    public IClubInfoView getView() {
        // Returns null after unbindView.
        return view;
    }

    /* *********************************
     * implements ITeamInfoChangeListener / IAllChangeListener
     **********************************
     */
    @Override
    public void onTeamInfoChanged(TeamInfo newTInfo) {
        // Both callbacks redraw the whole header, including a new logo request, whenever the
        // selected team or the model changes.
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
