/*
 * Declares the tactics screen's view: the hosting activity plus one getter per editor widget,
 * which the presenter both fills and reads back.
 */
package com.fa13.android.match.tactics;

import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.fa13.android.api.IAndroidBaseView;
import com.fa13.android.api.IMvpView;

public interface ITacticsView extends IMvpView<ITacticsPresenter>, IAndroidBaseView {
    AppCompatActivity asActivity();

    Spinner getChampEditor();

    Spinner getRoundEditor();

    SeekBar getTicketPriceEditor();

    Spinner getCoachSettingsEditor();

    Spinner getTacticsEditor();

    Spinner getHardnessEditor();

    Spinner getStyleEditor();

    /**
     * The AllAttack and AllDefense groups each take one time editor and two score-difference
     * editors.
     */
    Spinner getAllAttackTimeEditor();
    Spinner getAllAttackDiff1Editor();
    Spinner getAllAttackDiff2Editor();
    Spinner getAllDefenseTimeEditor();
    Spinner getAllDefenseDiff1Editor();
    Spinner getAllDefenseDiff2Editor();

}
