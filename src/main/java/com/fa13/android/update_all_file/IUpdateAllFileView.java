/*
 * Exposes the screen's widgets, the selected file type and the hosting activity, so the presenter
 * can read and update the UI without depending on the concrete activity class.
 */
package com.fa13.android.update_all_file;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fa13.android.api.AllFileType;
import com.fa13.android.api.IMvpView;

public interface IUpdateAllFileView extends IMvpView<UpdateAllFilePresenter> {

    public ProgressDialog getProgressDialog ();

    public RadioButton getTeamAllRadioButton ();

    public Button getSyncDataButton();

    public TextView getAllStatusViewer();

    public TextView getAllDateViewer();

    AllFileType getAllFileType();

    public Activity asActivity();
}
