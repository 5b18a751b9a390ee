/*
 * Shows one player's training card as a fragment and acts as the passive view for a
 * TrainingCardPresenter. newInstance packs the player training, the training form and the training
 * resources into the fragment arguments, and onCreate unpacks them into the presenter.
 * onCreateView looks up every widget, onStart binds the presenter and has it fill the widgets from
 * the model, and onStop unbinds it. The presenter reaches the widgets through the getters, and the
 * nested listener interface carries player and training changes to whoever registers it.
 */
package com.fa13.android.trainings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fa13.android.R;
import com.fa13.model.training.PlayerTraining;
import com.fa13.model.training.TrainingForm;

public class TrainingCardFragment extends Fragment implements ITrainingCardView {

    /**
     * Argument keys: newInstance writes the bundle and onCreate reads it under these same three
     * keys, so renaming a key on one side only leaves that value null.
     */
    private static final String PROP_PLAYER_TRAINING = "player_training";

    private static final String PROP_TRAINING_FORM = "training_form";

    private static final String PROP_TRAINING_RESOURCES = "training_resources";

    public static final String TAG = TrainingCardFragment.class.getName();

    /**
     * Set by newInstance, or created in onCreate when the framework re-creates the fragment
     * through its no-argument constructor and nothing has set it.
     */
    private ITrainingCardPresenter presenter;

    // edit views
    private Spinner sPlayer;
    private TextView tvMoraleVal;
    private TextView tvPhysicsVal;
    /**
     * Per-skill points spinners, returned by the get...PointsEditor methods; the tv...Val labels
     * below are returned by the matching getters without Points.
     */
    private Spinner sSpeed;
    private Spinner sPass;
    private Spinner sShooting;
    private Spinner sDribbling;
    private Spinner sCrossing;
    private Spinner sStamina;
    private Spinner sTackling;
    private Spinner sReflexes;
    private Spinner sHandling;
    private Spinner sHeading;
    private Spinner sFitness;
    /**
     * Award spinners, bound to s_trn_award_physics and s_trn_award_morale and returned by
     * getAwardFitnessEditor and getAwardMoraleEditor.
     */
    private Spinner sAwardFitness;
    private Spinner sAwardMorale;
    private TextView tvSpeedVal;
    private TextView tvPassVal;
    private TextView tvShootingVal;
    private TextView tvDribblingVal;
    private TextView tvCrossingVal;
    private TextView tvStaminaVal;
    private TextView tvTacklingVal;
    private TextView tvReflexesVal;
    private TextView tvHandlingVal;
    private TextView tvHeadingVal;

    /**
     * Called by newInstance right after construction; onCreate keeps a presenter set this way
     * instead of building a new one.
     */
    public void setPresenter(TrainingCardPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Метод-фабрика для создания нового экземпляра фрагмента
     * @param trainingForm форма тренировок со списком тренваний
     * @param playerTraining тренировка игрока
     * @param resources тренировочные ресурсы
     * @return созданный фрагмент
     */
    public static TrainingCardFragment newInstance(TrainingForm trainingForm, PlayerTraining playerTraining, TrainingResources resources) {
        // playerTraining must not be null, because this log line and the ones in the lifecycle
        // callbacks all call getNumber on it.
        Log.d(TAG, "newInstance..." + playerTraining.getNumber());
        TrainingCardFragment fragment = new TrainingCardFragment();
        // Presenter and fragment are wired both ways here: the presenter is built with the
        // fragment as its view, then handed back to the fragment.
        TrainingCardPresenter presenter = new TrainingCardPresenter(fragment);
        fragment.setPresenter(presenter);
        // The three models go in as Serializable arguments, which the framework keeps and hands
        // back when it re-creates the fragment; the presenter field is not kept that way.
        Bundle args = new Bundle();
        args.putSerializable(PROP_PLAYER_TRAINING, playerTraining);
        args.putSerializable(PROP_TRAINING_FORM, trainingForm);
        args.putSerializable(PROP_TRAINING_RESOURCES, resources);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate...");
        super.onCreate(savedInstanceState);
        // Without arguments all three stay null and are still passed to the presenter.
        TrainingForm trainingForm = null;
        PlayerTraining playerTraining = null;
        TrainingResources trainingResources = null;
        if (getArguments() != null) {
            playerTraining = (PlayerTraining) getArguments().getSerializable(PROP_PLAYER_TRAINING);
            trainingForm = (TrainingForm) getArguments().getSerializable(PROP_TRAINING_FORM);
            trainingResources = (TrainingResources) getArguments().getSerializable(PROP_TRAINING_RESOURCES);
        }
        // The presenter is missing when the framework built the fragment instead of newInstance,
        // for example while the host restores its state.
        if (presenter == null) {
            presenter = new TrainingCardPresenter(this);
        }
        // Each onCreate hands the presenter its model again, so a presenter set by newInstance and
        // a freshly made one both end up with the argument values.
        presenter.setPlayerTraining(playerTraining);
        presenter.setTrainingForm(trainingForm);
        presenter.setTrainingResources(trainingResources);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView...");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_training_card, container, false);
        // Caches every widget from fragment_training_card. The getters return these fields, so
        // they are null until this runs and point to the new layout after each re-inflation.
        sPlayer = view.findViewById(R.id.s_trn_player);
        tvMoraleVal = view.findViewById(R.id.tv_trn_morale_val);
        tvPhysicsVal = view.findViewById(R.id.tv_trn_fitness_val);
        sSpeed = view.findViewById(R.id.s_trn_speed);
        sPass = view.findViewById(R.id.s_trn_pass);
        sShooting = view.findViewById(R.id.s_trn_shooting);
        sDribbling = view.findViewById(R.id.s_trn_dribblling);
        sCrossing = view.findViewById(R.id.s_trn_crossing);
        sStamina = view.findViewById(R.id.s_trn_stamina);
        sTackling = view.findViewById(R.id.s_trn_tackling);
        sReflexes = view.findViewById(R.id.s_trn_reflexes);
        sHandling = view.findViewById(R.id.s_trn_handling);
        sHeading = view.findViewById(R.id.s_trn_heading);
        sFitness = view.findViewById(R.id.s_trn_fitness);
        tvSpeedVal = view.findViewById(R.id.tv_trn_speed_val);
        tvPassVal = view.findViewById(R.id.tv_trn_pass_val);
        tvShootingVal = view.findViewById(R.id.tv_trn_shooting_val);
        tvDribblingVal = view.findViewById(R.id.tv_trn_dribbling_val);
        tvCrossingVal = view.findViewById(R.id.tv_trn_crossing_val);
        tvStaminaVal = view.findViewById(R.id.tv_trn_stamina_val);
        tvTacklingVal = view.findViewById(R.id.tv_trn_tackling_val);
        tvReflexesVal = view.findViewById(R.id.tv_trn_reflexes_val);
        tvHandlingVal = view.findViewById(R.id.tv_trn_handling_val);
        tvHeadingVal = view.findViewById(R.id.tv_trn_heading_val);
        sAwardFitness = view.findViewById(R.id.s_trn_award_physics);
        sAwardMorale = view.findViewById(R.id.s_trn_award_morale);
        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart...player=" + presenter.getPlayerTraining().getNumber());
        super.onStart();
        // Binding comes before filling, and both run on every start, so the widgets are refilled
        // from the model each time the card starts again after onStop.
        presenter.bindView();
        presenter.fillUiFromModel();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume...player=" + presenter.getPlayerTraining().getNumber());
        Log.d(TAG, "isVisible()=" + isVisible());
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause...player=" + presenter.getPlayerTraining().getNumber());
        Log.d(TAG, "isVisible()=" + isVisible());
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop...player=" + presenter.getPlayerTraining().getNumber());
        super.onStop();
        // Undoes the bindView from onStart; here super.onStop runs first, the reverse of the order
        // in onStart.
        presenter.unbindView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy...player=" + presenter.getPlayerTraining().getNumber());
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only forwards to the base class; nothing in this fragment reacts to the visibility hint.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public ITrainingCardPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Spinner getAwardMoraleEditor() {
        return sAwardMorale;
    }

    @Override
    public Spinner getAwardFitnessEditor() {
        return sAwardFitness;
    }

    @Override
    public AppCompatActivity asActivity() {
        // The cast throws ClassCastException if the host is not an AppCompatActivity, and the
        // method returns null while the fragment is detached.
        return (AppCompatActivity) getActivity();
    }

    @Override
    public Spinner getPlayerEditor() {
        return sPlayer;
    }

    @Override
    public TextView getMoraleEditor() {
        return tvMoraleVal;
    }

    @Override
    public TextView getFitnessEditor() {
        return tvPhysicsVal;
    }

    @Override
    public TextView getSpeedEditor() {
        return tvSpeedVal;
    }

    @Override
    public TextView getPassingEditor() {
        return tvPassVal;
    }

    @Override
    public TextView getShootingEditor() {
        return tvShootingVal;
    }

    @Override
    public TextView getDribblingEditor() {
        return tvDribblingVal;
    }

    @Override
    public TextView getCrossingEditor() {
        return tvCrossingVal;
    }

    @Override
    public TextView getStaminaEditor() {
        return tvStaminaVal;
    }

    @Override
    public TextView getTacklingEditor() {
        return tvTacklingVal;
    }

    @Override
    public TextView getReflexesEditor() {
        return tvReflexesVal;
    }

    @Override
    public TextView getHandlingEditor() {
        return tvHandlingVal;
    }

    @Override
    public TextView getHeadingEditor() {
        return tvHeadingVal;
    }

    @Override
    public Spinner getSpeedPointsEditor() {
        return sSpeed;
    }

    @Override
    public Spinner getPassingPointsEditor() {
        return sPass;
    }

    @Override
    public Spinner getShootingPointsEditor() {
        return sShooting;
    }

    @Override
    public Spinner getDribblingPointsEditor() {
        return sDribbling;
    }

    @Override
    public Spinner getCrossingPointsEditor() {
        return sCrossing;
    }

    @Override
    public Spinner getStaminaPointsEditor() {
        return sStamina;
    }

    @Override
    public Spinner getTacklingPointsEditor() {
        return sTackling;
    }

    @Override
    public Spinner getReflexesPointsEditor() {
        return sReflexes;
    }

    @Override
    public Spinner getHandlingPointsEditor() {
        return sHandling;
    }

    @Override
    public Spinner getHeadingPointsEditor() {
        return sHeading;
    }

    @Override
    public Spinner getFitnessPointsEditor() {
        return sFitness;
    }

    /**
     * Интерфейс обработчика событий изменения тренировок игрока
     */
    public interface IOnPlayerTrainingChanged {
        /**
         * Reports a new player selection, given by its position.
         */
        void playerChanged(int position);

        /**
         * Reports newPoints as the new value of one training parameter for the player given by the
         * first argument.
         */
        void trainingChanged(int player, PlayerTrainingParam playerTrainingParam, int newPoints);
    }

}
