/*
 * Widgets a training card exposes to its presenter: a player spinner, morale and fitness
 * read-outs, one value label and one points spinner per trained skill, two award spinners and the
 * host activity. The getters without Points return TextView labels, and the Points getters return
 * Spinner selectors. In TrainingCardFragment both kinds are null until its view is inflated.
 */
package com.fa13.android.trainings;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fa13.android.api.IMvpView;

public interface ITrainingCardView extends IMvpView<ITrainingCardPresenter> {
    Spinner getAwardMoraleEditor();

    Spinner getAwardFitnessEditor();

    AppCompatActivity asActivity();

    Spinner getPlayerEditor();

    TextView getMoraleEditor();

    TextView getFitnessEditor();

    TextView getSpeedEditor();

    TextView getPassingEditor();

    TextView getShootingEditor();

    TextView getDribblingEditor();

    TextView getCrossingEditor();

    TextView getStaminaEditor();

    TextView getTacklingEditor();

    TextView getReflexesEditor();

    TextView getHandlingEditor();

    TextView getHeadingEditor();

    Spinner getSpeedPointsEditor();

    Spinner getPassingPointsEditor();

    Spinner getShootingPointsEditor();

    Spinner getDribblingPointsEditor();

    Spinner getCrossingPointsEditor();

    Spinner getStaminaPointsEditor();

    Spinner getTacklingPointsEditor();

    Spinner getReflexesPointsEditor();

    Spinner getHandlingPointsEditor();

    Spinner getHeadingPointsEditor();

    Spinner getFitnessPointsEditor();
}
