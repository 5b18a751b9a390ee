/*
 * Drives the all-file update screen from application-wide state held by Fa13App. The constructor
 * attaches the sync click handler, then fills the team label, date and status. A click stores the
 * chosen file type in Fa13App, derives the archive name from the team info and starts an
 * AllReadTask on the view's activity. bindView and unbindView do nothing, so the view reference
 * stays for the presenter's lifetime.
 */
package com.fa13.android.update_all_file;

import android.util.Log;

import com.fa13.android.AllReadTask;
import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.api.AllFileType;
import com.fa13.android.api.AllUtils;
import com.fa13.android.api.BaseAndroidPresenter;
import com.fa13.android.api.TeamInfo;

public class UpdateAllFilePresenter extends BaseAndroidPresenter implements IUpdateAllFilePresenter {

    private IUpdateAllFileView view;

    public static final String TAG = UpdateAllFilePresenter.class.getName();

    public UpdateAllFilePresenter(IUpdateAllFileView view) {
        this.view = view;

        view.getSyncDataButton().setOnClickListener(v -> onDataSyncClick());
        fillUiFromTeamInfo();
        fillUiWithAllInfo();
    }

    @Override
    public void bindView() {

    }

    @Override
    public void unbindView() {

    }

    @Override
    public IUpdateAllFileView getView() {
        return view;
    }

    public void fillUiWithAllInfo() {
        // Only fetches the cached all data; the result is discarded and no widget changes.
        Fa13App.get().getAll();
    }

    public void fillUiFromTeamInfo() {
        TeamInfo info = Fa13App.get().getTeamInfo();
        // With no team info or a blank team name, the radio label, date and status keep their
        // layout values.
        if(info!=null && info.getName()!=null && !info.getName().isEmpty()){
            // Appends the name to the current label, e.g. "Team" becomes "Team[ Dynamo ]".
            String text = view.getTeamAllRadioButton().getText() + "[ "+ info.getName()+ " ]";
            view.getTeamAllRadioButton().setText(text);

            // "-" stands in for the date when no all data is loaded. The status text and colour
            // switch between absent/red and loaded/green on the same null check.
            String date = Fa13App.get().getAll() ==null?"-":Fa13App.get().getAll().getDate().toString();
            view.getAllDateViewer().setText (date);
            int text_id = Fa13App.get().getAll() == null?
                    R.string.data_is_absent:R.string.data_is_loaded;
            view.getAllStatusViewer().setText(text_id);
            int color = Fa13App.get().getAll() == null? R.color.red : R.color.green;
            view.getAllStatusViewer().setTextColor(view.asActivity ().getResources().getColor(color));
        }
    }


    public void onDataSyncClick() {
        Log.d(TAG, "onDataSyncClick...");
        AllFileType all_file_type = view.getAllFileType();
        // A null or unmatched selection falls back to TEAM, so a current type is always set before
        // the read starts.
        if (all_file_type == AllFileType.TEAM)
            Fa13App.get().setCurrentAllFileType(AllFileType.TEAM);
        else if (all_file_type == AllFileType.CHAMP)
            Fa13App.get().setCurrentAllFileType(AllFileType.CHAMP);
        else if (all_file_type == AllFileType.ENTIRE)
            Fa13App.get().setCurrentAllFileType(AllFileType.ENTIRE);
        else
            Fa13App.get().setCurrentAllFileType(AllFileType.TEAM);

        // The type chosen above reaches the read only through Fa13App, since only the activity and
        // the base name plus ".zip" are passed to the task.
        String allFileName = AllUtils.getAllNameByTeamInfo(Fa13App.get().getTeamInfo()) + ".zip";
        Log.i(TAG, "reading all... allFileName="+ allFileName);
        new AllReadTask(view.asActivity(), allFileName).start();
    }
}
