/*
 * Shows an AlertDialog with a seek bar for picking a number of rest days from 0 to 14, and reports
 * the pick to a listener. onCreateDialog starts the bar at the value from the arguments and
 * registers the fragment itself as the bar's listener. Each change rewrites the dialog title with
 * the current value. OK passes the bar's value to sendDialogResult, which calls the listener once,
 * clears it and dismisses; Cancel only restores the restDays field.
 */
package com.fa13.android.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.DialogFragment;

import com.fa13.android.R;

/**
 * This creates an AlertDialog with a seek bar
 * for choosing the number of rest days
 */
public class RestDaysDialogFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener {

    private static final String PROP_REST_DAYS = "REST_DAYS";

    /**
     * Set directly, not through the arguments, so it is absent after the system recreates the
     * fragment.
     */
    private OnRestDaysChoosenListener resultListener;

    private int restDays;
    private AlertDialog dlg;


    public void setOnRestDaysChoosenListener(OnRestDaysChoosenListener listener) {
        resultListener = listener;
    }

    public static RestDaysDialogFragment newInstance(int restDays, OnRestDaysChoosenListener listener) {
        Bundle args = new Bundle();
        RestDaysDialogFragment fragment = new RestDaysDialogFragment();

        args.putInt(PROP_REST_DAYS, restDays);
        fragment.setOnRestDaysChoosenListener(listener);
        fragment.setArguments(args);

        return fragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        final int prevRestDays = getArguments().getInt(PROP_REST_DAYS);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.fragment_rest_days_dialog, null);

        final AppCompatSeekBar seekBar = v.findViewById(R.id.sb_rest_days);
        // Range is 0 to 14; an argument outside it is clamped by the seek bar when setProgress is
        // called.
        seekBar.setMax(14);
        seekBar.setKeyProgressIncrement(1);
        // Progress is set before the listener is attached, so the initial value builds the title
        // here rather than through onProgressChanged.
        seekBar.setProgress(prevRestDays);
        seekBar.setOnSeekBarChangeListener(this);
        String title = getActivity().getResources().getString(R.string.PTDaysOfRest)
                        + ": " + seekBar.getProgress();

        dlg = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the bar's current value, e.g. 7 after dragging to the middle, and
                        // sends that same value on.
                        restDays = seekBar.getProgress();
                        sendDialogResult(seekBar.getProgress());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restDays = prevRestDays;
                    }
                })
                .setView(v)
                .create();

        return dlg;
    }


    private void sendDialogResult(int days) {
        Log.d(RestDaysDialogFragment.class.getName(), "sendDialogResult...days=" + (days));

        if (resultListener != null) {
            resultListener.onRestDaysChoosen(days);
        }

        // Cleared after the call so a second OK cannot deliver another result.
        resultListener = null;

        dismiss();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // dlg is assigned only once create() returns, so changes before then leave the title
        // alone.
        if (dlg != null) {
            String title = getActivity().getResources().getString(R.string.PTDaysOfRest)
                    + ": " + seekBar.getProgress();
            dlg.setTitle(title);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    public interface OnRestDaysChoosenListener {
        void onRestDaysChoosen(int restDays);
    }

}
