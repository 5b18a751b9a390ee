/*
 * Loads the All data set through the app's all service, with this object as the progress listener,
 * and shows a horizontal progress dialog meanwhile. If the first attempt fails, it retries once
 * from the local file through FileAllService, using this same listener. Each callback posts its
 * work to the activity's UI thread before touching the dialog or the app state. On success, or
 * when the retry also fails, it updates Fa13App, dismisses the dialog, clears the activity
 * reference and then notifies the optional callback.
 */
package com.fa13.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.fa13.android.api.ISimpleOperation;
import com.fa13.data.file.FileAllService;
import com.fa13.model.All;
import com.fa13.model.api.ILongOperation;

public class AllReadTask implements ILongOperation<All> {
    public static final String TAG = AllReadTask.class.getName();
    private Activity activity;
    private ProgressDialog pDialog;
    /**
     * False during the first attempt and set to true just before the local-file retry. It selects
     * the messages shown and decides whether a failure is final or triggers the retry.
     */
    private boolean loadOfflineAll = false;
    private String allFileName;
    /**
     * May be null, in which case nobody beyond Fa13App is told the outcome.
     */
    private ISimpleOperation callback;

    public AllReadTask(Activity activity, String allFileName) {
        this(activity, allFileName, null);
    }

    public AllReadTask(Activity activity, String allFileName, ISimpleOperation callback) {
        this.activity = activity;
        this.allFileName = allFileName;
        this.callback = callback;
    }

    public void start() {
        // The first attempt uses whatever all service Fa13App provides; only the retry in
        // onFailure goes to FileAllService directly.
        Fa13App.get().getAllService().readAll(Fa13App.get().getAppDir(), allFileName, this);
    }
    @Override
    public void onStart() {
        activity.runOnUiThread(() -> {
            // The title shows which attempt is running, so a start reported during the retry shows
            // the offline message.
            int msg = loadOfflineAll ? R.string.trying_load_offline_all : R.string.all_loading;
            getProgressDialog().setIndeterminate(false);
            getProgressDialog().setTitle(msg);
            getProgressDialog().show();
            Fa13App.get().setAppState(Fa13App.AppState.ALL_READ);
        });
    }

    @Override
    public void onFailure(String s) {
        activity.runOnUiThread(() -> {
            int errMsg = loadOfflineAll ? R.string.err_offline_all_loading : R.string.err_online_all_loading;
            // After the first failure the dialog stays visible, because the retry below reuses it.
            if(loadOfflineAll) {
                getProgressDialog().hide();
            }
            Log.e(TAG, getRes(errMsg));

            if(loadOfflineAll) {
                Fa13App.get().setAppState(Fa13App.AppState.ALL_READ_ERROR);
                releaseResources();
                if(callback != null) {
                    // The failure text is not forwarded; the callback always receives null here.
                    callback.onFailure(null);
                }
            }
            else {
                // online loading failed, fall back to the locally stored file
                loadOfflineAll = true;
                Log.d(TAG, "try to load offline all...");
                FileAllService.getDefault().readAll(Fa13App.get().getAppDir(), allFileName, this);
            }
        });
    }

    @Override
    public void onSuccess(All all) {
        activity.runOnUiThread(() -> {
            // Fa13App's All and ALL_READ_DONE state are set before the callback runs, so the
            // callback can read them straight away.
            getProgressDialog().hide();
            Fa13App.get().setAll(all);
            Fa13App.get().setAppState(Fa13App.AppState.ALL_READ_DONE);
            releaseResources();
            if(callback != null) {
                callback.onSuccess(all);
            }
        });
    }

    @Override
    public void onProgressChanged(int value) {
        activity.runOnUiThread(() -> getProgressDialog().setProgress(value));
    }

    /**
     * Creates the dialog lazily and creates it again after releaseResources. A null activity is
     * only logged, and construction still goes ahead.
     */
    public ProgressDialog getProgressDialog() {
        if(pDialog == null) {
            if(activity == null) {
                Log.e(TAG, "ACTIVITY IS NULL for ProgressBAR!!!!!!!!");
            }
            pDialog= new ProgressDialog(activity);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        return pDialog;
    }

    /**
     * Dismisses the dialog so its window does not outlive the task, and drops the activity
     * reference; a later getProgressDialog would build a new dialog on a null activity.
     */
    public void releaseResources() {
        if(pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        this.activity = null;
    }

    private String getRes(int resId) {
        return Fa13App.get().getRes(resId);
    }

}
