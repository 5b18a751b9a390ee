/*
 * Android screen for editing a team's training bid, where a presenter does the work and this
 * activity supplies the widgets. It finds its widgets, creates a TrainingsPresenter, and hands the
 * widgets out through the ITrainingsView getters so the presenter can fill and read them. The
 * current TrainingForm is kept across recreation: before the state Bundle is saved, the presenter
 * first copies the UI into the model, and onCreate reads the form back. The presenter attaches its
 * pager and listeners in onStart and detaches in onStop. Menu items route to opening, saving or
 * sending the bid.
 */
package com.fa13.android.trainings;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.activities.Fa13BaseActivity;
import com.fa13.model.Team;
import com.fa13.model.training.TrainingForm;

public class TrainingsActivity extends Fa13BaseActivity implements ITrainingsView {

    public static String TAG = TrainingsActivity.class.getName();
    private static final String PROP_TRAINING_FORM = "training_form";

    private TextView tvMainCoach;
    private TextView tvGkCoach;
    private TextView tvDefCoach;
    private TextView tvMidCoach;
    private TextView tvFwCoach;
    private TextView tvFmResCoach;
    private Spinner sScoutTalent;
    private CheckBox chbScoutVacation;
    private ViewPager vpPlayerTraining;
    private ITrainingsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate...");
        setContentView(R.layout.activity_trainings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        vpPlayerTraining = findViewById(R.id.vp_trainings);
        tvMainCoach = findViewById(R.id.tv_train_main_coach);
        tvGkCoach = findViewById(R.id.tv_train_gk_coach);
        tvDefCoach = findViewById(R.id.tv_train_def_coach);
        tvMidCoach = findViewById(R.id.tv_train_mid_coach);
        tvFwCoach = findViewById(R.id.tv_train_fw_coach);
        tvFmResCoach = findViewById(R.id.tv_train_fm_res);
        sScoutTalent = findViewById(R.id.s_train_scout_mt);
        chbScoutVacation = findViewById(R.id.chb_train_scout_vacation);
        bResetPlayerTraining = findViewById(R.id.b_trn_reset_tpoints);
        bResetAllTrainings = findViewById(R.id.b_trn_reset_all_tpoints);

        // Every widget must already be assigned at this point, because the presenter constructor
        // fills the talent spinner and setTrainingForm then writes into the coach text views
        // through the getters below.
        this.presenter = new TrainingsPresenter(this);
        // A restored form is handed back unchanged, while null makes the presenter build a default
        // form from the current team, which throws if no team is loaded.
        if (savedInstanceState != null) {
            TrainingForm form = (TrainingForm) savedInstanceState.getSerializable(PROP_TRAINING_FORM);
            presenter.setTrainingForm(form);
        } else {
            presenter.setTrainingForm(null);
        }
        // The subtitle is set first so its resolved text can be read back and prefixed. With a
        // team loaded it becomes the team name, ": ", then the trainings string; with no team it
        // stays the plain string.
        getSupportActionBar().setSubtitle(R.string.trainings);
        String subTitle = getSupportActionBar().getSubtitle().toString();
        Team team = Fa13App.get().getTeam();
        if (team != null) {
            subTitle = team.getName() + ": " + subTitle;
            getSupportActionBar().setSubtitle(subTitle);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.bindView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.unbindView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy...");
    }

    /**
     * The form is stored as a Serializable, which matches the cast in onCreate that reads it back
     * under the same key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The scout checkbox and talent spinner are written into the model only here, so
            // without this call their latest state would be lost from the saved form.
            presenter.fillModelFromUi();
            outState.putSerializable(PROP_TRAINING_FORM, presenter.getTrainingForm());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trainings_menu, menu);
        return true;
    }

    /**
     * The three bid actions are handled here and return true, and any other item, including home,
     * falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mi_trn_open:
                presenter.openTrainings();
                break;
            case R.id.mi_trn_save:
                presenter.saveTrainings();
                break;
            case R.id.mi_trn_send:
                presenter.sendTrainingsToServer();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public ITrainingsPresenter getPresenter() {
        return presenter;
    }

    @Override
    public ViewPager getViewPager() {
        return vpPlayerTraining;
    }

    @Override
    public TextView getMainCoachEditor() {
        return tvMainCoach;
    }

    @Override
    public TextView getGkCoachEditor() {
        return tvGkCoach;
    }

    @Override
    public TextView getDefCoachEditor() {
        return tvDefCoach;
    }

    @Override
    public TextView getMidCoachEditor() {
        return tvMidCoach;
    }

    @Override
    public TextView getFwCoachEditor() {
        return tvFwCoach;
    }

    @Override
    public TextView getFmResEditor() {
        return tvFmResCoach;
    }

    @Override
    public Spinner getScoutTalentEditor() {
        return sScoutTalent;
    }

    @Override
    public CheckBox getScoutVacationEditor() {
        return chbScoutVacation;
    }

    /**
     * These two buttons are assigned in onCreate together with the other widgets and are read by
     * the presenter when it binds.
     */
    private Button bResetPlayerTraining, bResetAllTrainings;

    @Override
    public Button getResetPlayerTrainingButton() {
        return bResetPlayerTraining;
    }

    @Override
    public Button getResetAllTrainingsButton() {
        return bResetAllTrainings;
    }

    /**
     * The presenter uses this activity for its fragment manager, its spinner adapter context, its
     * dialogs and its toasts.
     */
    @Override
    public AppCompatActivity asActivity() {
        return this;
    }
}
