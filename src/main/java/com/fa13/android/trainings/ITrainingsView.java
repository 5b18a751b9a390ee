/*
 * Controls the trainings screen exposes to its presenter: scout vacation and talent inputs,
 * buttons to reset one player's training or all trainings, read-outs for each coach and for
 * manager finance, the host activity and a ViewPager.
 */
package com.fa13.android.trainings;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.fa13.android.api.IMvpView;

public interface ITrainingsView extends IMvpView<ITrainingsPresenter> {
    CheckBox getScoutVacationEditor();

    Spinner getScoutTalentEditor();

    Button getResetAllTrainingsButton();

    Button getResetPlayerTrainingButton();

    TextView getMainCoachEditor();

    TextView getGkCoachEditor();

    TextView getDefCoachEditor();

    TextView getMidCoachEditor();

    TextView getFwCoachEditor();

    TextView getFmResEditor();

    AppCompatActivity asActivity();

    ViewPager getViewPager();
}
