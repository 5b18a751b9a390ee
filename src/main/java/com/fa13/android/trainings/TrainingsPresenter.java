/*
 * Presenter that keeps one TrainingForm and a TrainingResources pool in sync with the trainings
 * screen. The form can be restored from saved state, read from a bid file, or built with zero
 * points for every player of the current team. setTrainingForm then recharges the pool with the
 * points already assigned and redraws the coach totals. bindView builds a pager with one
 * TrainingCardFragment per player; each card gets the same form and pool objects and reports edits
 * through trainingChanged, which redraws the totals. Saving to a file and sending to the server
 * both first call fillModelFromUi so the scouting settings and the password are current.
 */
package com.fa13.android.trainings;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fa13.android.Fa13AndroidUtils;
import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.api.IYesNoCallback;
import com.fa13.data.file.ReaderException;
import com.fa13.data.file.TrainingReader;
import com.fa13.data.file.TrainingWriter;
import com.fa13.data.web.bids.TrainingsBidOnlineService;
import com.fa13.model.Player;
import com.fa13.model.PlayerAmplua;
import com.fa13.model.Team;
import com.fa13.model.api.bids.BidSaveStatus;
import com.fa13.model.training.PlayerTraining;
import com.fa13.model.training.TrainingForm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrainingsPresenter implements ITrainingsPresenter, TrainingCardFragment.IOnPlayerTrainingChanged {

    public static String TAG = TrainingsPresenter.class.getName();
    private static final String PROP_SEND_URI = "https://training-game.example/my/training/send";
    private static final String PROP_SEND_PARAM_TEAM = "team_sok";
    private static final String PROP_SEND_PARAM_PASS = "pass";
    private static final String PROP_SEND_PARAM_CLIENT = "client";
    private static final String PROP_SEND_PARAM_TRAINING_FILE = "trainingFile";
    private static final String PROP_SEND_PARAM_CLIENT_VALUE = "java_build";


    private ITrainingsView view;
    private TrainingForm trainingForm;
    private FragmentStatePagerAdapter pvAdapter;
    private Team team = null;
    private TrainingResources trainingResources;

    /**
     * The team is read once here and reused by initTrainingForm and fillUiFromModel. The view's
     * widgets must already exist, because the spinner is filled right away.
     */
    public TrainingsPresenter(ITrainingsView view) {
        this.view = view;
        team = Fa13App.get().getTeam();
        trainingResources = new TrainingResources(team);
        initScoutTalentSpinner();
    }

    /**
     * The selected spinner entry is parsed as a number, so "45" sets the form's minimum talent to
     * 45. This writes into trainingForm directly, so a form must be set before bindView registers
     * the listener.
     */
    private AdapterView.OnItemSelectedListener scoutTalentChangeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int minTalent = Integer.parseInt(parent.getItemAtPosition(position).toString());
            trainingForm.setMinTalent(minTalent);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * This only changes the visibility of the talent spinner. The form's scouting flag and minimum
     * talent change later, in fillModelFromUi.
     */
    public final CompoundButton.OnCheckedChangeListener scoutVacationListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            view.getScoutTalentEditor().setVisibility(isChecked ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    public void bindView() {
        // A new adapter is made on each bindView, so on every onStart. Because the cards receive
        // the shared trainingForm and trainingResources, any edit made on a card changes this
        // presenter's state.
        pvAdapter = new FragmentStatePagerAdapter(view.asActivity().getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                List<PlayerTraining> players = getTrainingForm().getPlayers();
                PlayerTraining pt = null;
                // An out-of-range position gives the card a null player training instead of
                // throwing.
                if (position > -1 && position < players.size()) {
                    pt = getTrainingForm().getPlayers().get(position);
                }
                TrainingCardFragment card = TrainingCardFragment.newInstance(trainingForm, pt, trainingResources);
                card.getPresenter().setOnPlayerTrainingChanged(TrainingsPresenter.this);
                return card;
            }

            @Override
            public int getCount() {
                if (getTrainingForm() != null && getTrainingForm().getPlayers() != null) {
                    return getTrainingForm().getPlayers().size();
                }
                return 0;
            }
        };

        view.getViewPager().setAdapter(pvAdapter);

        pvAdapter.notifyDataSetChanged();

        view.getResetAllTrainingsButton().setOnClickListener(v -> resetAllTrainings());
        view.getResetPlayerTrainingButton().setOnClickListener(v -> resetPlayerTraining());
        view.getScoutTalentEditor().setOnItemSelectedListener(scoutTalentChangeListener);
        view.getScoutVacationEditor().setOnCheckedChangeListener(scoutVacationListener);
    }

    /**
     * For a FragmentStatePagerAdapter, instantiateItem returns the fragment already created for
     * that position, or creates one. The reset is then handed to that card's presenter.
     */
    private void resetPlayerTraining() {
        ViewPager vp = view.getViewPager();
        int currentItem = vp.getCurrentItem();
        ITrainingCardView currentItemView = (ITrainingCardView) pvAdapter.instantiateItem(vp, currentItem);
        currentItemView.getPresenter().resetPlayerTraining();
    }

    /**
     * Eleven skill point fields and both finance values are set to zero for every player. A
     * missing form makes this a no-op. Of all the cards, only the one on screen is then asked to
     * run its own reset.
     */
    private void resetAllTrainings() {
        TrainingForm tf = trainingForm;
        if (tf == null) return;
        for (PlayerTraining training : tf.getPlayers()) {
            training.setSpeedPoints(0);
            training.setPassingPoints(0);
            training.setShootingPoints(0);
            training.setDribblingPoints(0);
            training.setCrossPoints(0);
            training.setStaminaPoints(0);
            training.setTacklingPoints(0);
            training.setReflexesPoints(0);
            training.setHandlingPoints(0);
            training.setHeadingPoints(0);
            training.setFitnessPoints(0);
            training.setMoraleFinance(0);
            training.setFitnessFinance(0);
        }
        ViewPager vp = view.getViewPager();
        int currentItem = vp.getCurrentItem();
        ITrainingCardView currentItemView = (ITrainingCardView) pvAdapter.instantiateItem(vp, currentItem);
        currentItemView.getPresenter().resetAllTrainings();
    }

    @Override
    public void unbindView() {
        view.getScoutTalentEditor().setOnItemSelectedListener(null);
    }

    /**
     * The file path is keyed by the app's current team id. On success, resetting the adapter makes
     * the pager rebuild its cards for the new form. A ReaderException leaves the old form in place
     * and only shows a toast.
     */
    @Override
    public void openTrainings() {
        try {
            TrainingForm trainingForm = TrainingReader.readTrainingFile(Fa13App.get().getTrainingsBidFilePath(Fa13App.get().getTeam().getId()));
            setTrainingForm(trainingForm);
            view.getViewPager().setAdapter(pvAdapter);
            Toast.makeText(view.asActivity(), R.string.bidOpenSuccess, Toast.LENGTH_LONG).show();
        } catch (ReaderException e) {
            Toast.makeText(view.asActivity(), R.string.bidOpenFailed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Choosing vacation overrides the spinner. For example, "50" selected with vacation checked
     * gives scouting false and minTalent 0.
     */
    @Override
    public void fillModelFromUi() {
        trainingForm.setPassword(Fa13App.get().getManagerInfo().getPass());
        trainingForm.setScouting(!view.getScoutVacationEditor().isChecked());
        int minTalent = Integer.valueOf(view.getScoutTalentEditor().getSelectedItem().toString());
        if (view.getScoutVacationEditor().isChecked()) {
            minTalent = 0;
        }
        trainingForm.setMinTalent(minTalent);
    }

    @Override
    public void saveTrainings() {
        try {
            // This runs before writing so the file gets the current scouting settings and
            // password. The parent directory is created because the writer is given only a path.
            fillModelFromUi();
            TrainingWriter writer = new TrainingWriter();
            // Unlike openTrainings, this path is keyed by the team id stored in the form.
            String filename = Fa13App.get().getTrainingsBidFilePath(trainingForm.getTeamID());
            Log.d(TAG, "trainings bid path:" + filename);
            File file = new File(filename);
            file.getParentFile().mkdirs();
            writer.write(Fa13App.get().getAll(), filename, trainingForm);
            Toast.makeText(view.asActivity(), R.string.bidSaveSuccess, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage());
            Toast.makeText(view.asActivity(), R.string.bidSaveFailed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void sendTrainingsToServer() {
        // The bid is sent only after the user confirms, and the network call runs on an AsyncTask
        // so it stays off the main thread.
        Fa13AndroidUtils.showYesNoDialog(view.asActivity(), Fa13App.get().getRes(R.string.warning), Fa13App.get().getRes(R.string.askSendBidToServer), R.drawable.warning, new IYesNoCallback() {
            @Override
            public void onYes() {
                fillModelFromUi();
                new TrainingBidSender().execute();
            }

            @Override
            public void onNo() {

            }
        });
    }

    private void initScoutTalentSpinner() {
        // There are five fixed thresholds. fillUiFromModel finds a value by its string, so a
        // minTalent that is not listed, such as 0, selects the first entry, "40".
        List<String> values = Arrays.asList(new String[]{"40", "45", "50", "55", "60"});
        ArrayAdapter<String> scoutTalentAdapter = new ArrayAdapter<>(
                view.asActivity(),
                R.layout.spinner_item_training_points,
                values
        );
        view.getScoutTalentEditor().setAdapter(scoutTalentAdapter);
    }

    @Override
    public ITrainingsView getView() {
        return view;
    }

    @Override
    public void setTrainingForm(TrainingForm form) {
        // Resources are recomputed and the UI refreshed only when a different form is set. A null
        // form is replaced by a freshly built default one instead.
        if (this.trainingForm != form && form != null) {
            trainingForm = form;
            // On this branch the password in the incoming form is replaced with the current
            // manager's.
            this.trainingForm.setPassword(Fa13App.get().getManagerInfo().getPass());
            recalcTrainingResources();
            fillUiFromModel();

        }
        if (form == null) {
            initTrainingForm();
            fillUiFromModel();
        }
    }

    /**
     * The pool is rebuilt from the team, then each player's eleven skill points, with the finance
     * fields left out, are charged against the coach group for the player's original position. If
     * the returned amount differs from the total, for example total 5 but 4 charged,
     * "total/spent=5/4" is logged and the loop goes on. A null entry ends the loop, which leaves
     * later players uncharged. A player number with no matching player would throw when its id is
     * read.
     */
    private void recalcTrainingResources() {
        if (trainingResources != null && trainingForm != null && trainingForm.getPlayers() != null) {
            Team team = Fa13App.get().getTeam();
            if (team != null) {
                trainingResources = new TrainingResources(team);
                for (int i = 0; i < trainingForm.getPlayers().size(); i++) {
                    PlayerTraining pt = trainingForm.getPlayers().get(i);
                    if (pt == null) return;
                    Player player = Fa13App.get().getPlayerByNumber(pt.getNumber());
                    // A form read from file has no player ids; the online bid is keyed by them.
                    pt.setPlayerId(player.getId());
                    PlayerAmplua amplua = player.getOriginalPosition();
                    int pointsTotalToSpend = pt.getCrossPoints() + pt.getTacklingPoints() + pt.getStaminaPoints() + pt.getSpeedPoints() + pt.getShootingPoints()
                            + pt.getReflexesPoints() + pt.getPassingPoints() + pt.getDribblingPoints() + pt.getHeadingPoints() + pt.getHandlingPoints() + pt.getFitnessPoints();
                    int spent = TrainingResources.changeTrainingResources(team, trainingResources, amplua, pointsTotalToSpend);
                    if (spent != pointsTotalToSpend) {
                        Log.e(TAG, "wrong points spent for player №" + pt.getNumber() + " total/spent=" + pointsTotalToSpend + "/" + spent);
                    }
                }
            }

        }
    }


    private void initTrainingForm() {
        if (team == null) {
            throw new IllegalStateException("All or team is undefined!");
        }
        // The default form has a minimum talent of 40 with scouting on. Each player of the team
        // gets a zero-point entry that carries the player's id, and the pool is reset from the
        // team since nothing is spent yet.
        this.trainingForm = new TrainingForm(Fa13App.get().getManagerInfo().getPass(), 40, true, new ArrayList<PlayerTraining>());
        trainingResources.initFrom(team);
        for (Player p : team.getPlayers()) {
            PlayerTraining pt = new PlayerTraining(p.getNumber(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            pt.setPlayerId(p.getId());
            this.trainingForm.getPlayers().add(pt);
        }
        this.trainingForm.setTeamID(team.getId());
        this.trainingForm.setPassword(Fa13App.get().getManagerInfo().getPass());
        // The adapter exists only after bindView. Before that, the pager picks up the new form
        // when the adapter is first created.
        if (pvAdapter != null) {
            pvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The coach totals show what is left in the shared pool. Calling setChecked also triggers
     * scoutVacationListener if it is attached, which sets the same visibility that is set here.
     */
    @Override
    public void fillUiFromModel() {
        if (team == null || trainingForm == null) {
            clearUi();
            return;
        }
        Log.d(TAG, "fillUiFromModel...");
        view.getMainCoachEditor().setText(String.valueOf(trainingResources.getMainCoachPoints()));
        view.getGkCoachEditor().setText(String.valueOf(trainingResources.getGoalkeeperPoints()));
        view.getDefCoachEditor().setText(String.valueOf(trainingResources.getDefenderPoints()));
        view.getMidCoachEditor().setText(String.valueOf(trainingResources.getMidfielderPoints()));
        view.getFwCoachEditor().setText(String.valueOf(trainingResources.getForwardPoints()));
        view.getFmResEditor().setText(String.valueOf(trainingResources.getManagerFinanceResource()));
        view.getScoutVacationEditor().setChecked(!trainingForm.getScouting());
        if (trainingForm.getScouting()) {
            view.getScoutTalentEditor().setVisibility(View.VISIBLE);
            String talent = String.valueOf(trainingForm.getMinTalent());
            int index = ((ArrayAdapter) view.getScoutTalentEditor().getAdapter()).getPosition(talent);
            if (index == -1) index = 0;
            view.getScoutTalentEditor().setSelection(index);
        } else {
            view.getScoutTalentEditor().setVisibility(View.GONE);
        }
    }

    @Override
    public TrainingForm getTrainingForm() {
        return trainingForm;
    }

    private TrainingWriter trainingWriter;

    private TrainingWriter getTrainingWriter() {
        if (trainingWriter == null) {
            trainingWriter = new TrainingWriter();
        }
        return trainingWriter;
    }


    /**
     * The arguments are ignored, and the totals are redrawn from the shared pool, which the card
     * has already updated.
     */
    @Override
    public void trainingChanged(int playerNo, PlayerTrainingParam trainingType, int newValue) {
        fillUiFromModel();
    }

    @Override
    public void playerChanged(int position) {
        view.getViewPager().setCurrentItem(position);
    }

    private void clearUi() {}

    /**
     * doInBackground runs the blocking service call off the main thread. onPostExecute runs on the
     * main thread and picks a message: success first, then a wrong password, and otherwise a
     * generic failure.
     */
    class TrainingBidSender extends AsyncTask<Void, Void, BidSaveStatus> {
        @Override
        protected BidSaveStatus doInBackground(Void... params) {
            BidSaveStatus saveStatus = new TrainingsBidOnlineService(Fa13App.get().getServerUrl())
                    .saveBid(null, Fa13App.get().getDefenseInfo(), trainingForm);
            return saveStatus;
        }

        @Override
        protected void onPostExecute(BidSaveStatus bidSaveStatus) {
            super.onPostExecute(bidSaveStatus);
            int msgId = R.string.bidSendFailed;
            if (bidSaveStatus.isOk()) {
                msgId = R.string.bidSendSuccess;
            } else if (bidSaveStatus.isAuthFailed()) {
                msgId = R.string.wrongPassword;
            }
            Toast.makeText(view.asActivity(), msgId, Toast.LENGTH_LONG).show();
        }
    }

}
