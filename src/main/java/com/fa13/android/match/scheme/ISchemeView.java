/*
 * Contract the scheme presenter drives: it hands out the scheme spinner and the four action
 * buttons so the presenter can wire listeners, swaps the panel for a progress overlay, opens the
 * editor and the save dialog, and asks the spinner to redraw.
 */
package com.fa13.android.match.scheme;

import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.fa13.android.api.IAndroidBaseView;
import com.fa13.android.api.IMvpView;

public interface ISchemeView extends IMvpView<ISchemePresenter>,
        IAndroidBaseView {

    Spinner getSchemesEditor();

    Button getEditButton();

    Button getSaveAsButton();

    Button getDeleteButton();

    Button getResetAllButton();

    AppCompatActivity asActivity();

    void hideLoading();

    void showLoading();

    void showSchemeEditor();

    void createSaveSchemeDialog(String currentScheme);

    void refreshSchemesEditor();
}
