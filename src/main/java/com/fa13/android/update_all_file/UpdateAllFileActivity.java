/*
 * Hosts the all-file update screen. onCreate inflates the layout, caches the widgets and builds
 * the presenter, which wires the sync button and fills the status labels through the getters here.
 * The presenter reads the chosen file type from the radio group through getAllFileType. Download
 * progress goes through the dialog that getProgressDialog builds on first use.
 */
package com.fa13.android.update_all_file;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fa13.android.R;
import com.fa13.android.api.AllFileType;

public class UpdateAllFileActivity extends AppCompatActivity implements IUpdateAllFileView {

    private UpdateAllFilePresenter presenter;

    private RadioGroup rgDataType;
    private RadioButton rbTeamAll;
    private RadioButton rbChampAll;
    private RadioButton rbEntireAll;
    private TextView tvAllStatus;
    private TextView tvAllDate;
    /**
     * Progress Dialog
     */
    private ProgressDialog pDialog;

    /**
     * Progress Dialog type (0 - for Horizontal progress bar)
     */
    public static final int progress_bar_type = 0;

    private Button bSyncData;


    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_all_file);
        // Shows the up arrow; onSupportNavigateUp closes the screen when it is pressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bSyncData = findViewById(R.id.b_sync_data);
        rgDataType = findViewById(R.id.rg_all_type);
        rbTeamAll = findViewById(R.id.rb_team_all);
        rbChampAll = findViewById(R.id.rb_champ_all);
        rbEntireAll = findViewById(R.id.rb_entire_all);
        tvAllStatus = findViewById(R.id.tv_all_sync_status);
        tvAllDate = findViewById(R.id.tv_all_date);

        // Created last because the presenter's constructor immediately reads the sync button, team
        // radio button and status views assigned above.
        presenter = new UpdateAllFilePresenter(this);

    }


    @Override
    public boolean onSupportNavigateUp(){
        // Ends the activity before delegating, so pressing up always closes this screen.
        finish();
        return super.onSupportNavigateUp();
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    @Override
    public ProgressDialog getProgressDialog() {
        // Built on first use and then reused. Unlike onCreateDialog, it is not shown here and
        // ignores touches outside it, leaving show, progress and dismiss to the caller.
        if(pDialog==null)
        {
            pDialog = new ProgressDialog(this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        return pDialog;
    }

    @Override
    public RadioButton getTeamAllRadioButton () {
        return rbTeamAll;
    }

    @Override
    public Button getSyncDataButton () {
        return bSyncData;
    }

    public TextView getAllStatusViewer () {
        return tvAllStatus;
    }

    public TextView getAllDateViewer () {
        return tvAllDate;
    }

    @Override
    public Activity asActivity () {
        return this;
    }

    @Override
    public UpdateAllFilePresenter getPresenter () {
        return presenter;
    }

    @Override
    public AllFileType getAllFileType () {
        AllFileType type = null;
        // Maps the checked button id to a type. With no selection (id -1) or any other id, null is
        // returned and the presenter falls back to TEAM.
        int checkedId = rgDataType.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_team_all) {
            type = AllFileType.TEAM;
        } else if (checkedId == R.id.rb_champ_all) {
            type = AllFileType.CHAMP;
        } else if (checkedId ==  R.id.rb_entire_all) {
            type = AllFileType.ENTIRE;
        }
        return type;
    }


}
