/*
 * Android fragment serving as the passive view for match schemes: it inflates the layout, keeps
 * the spinner, buttons and panels, and forwards each user action and lifecycle step to a
 * SchemePresenter it creates in onCreate. The presenter is bound in onStart and unbound in onStop,
 * so listeners and the scheme load are active only while the fragment is started, and each unbind
 * also saves all schemes. Editor results come back through onActivityResult and go straight to the
 * presenter, and the save dialog reports the typed name back through onSaveScheme.
 */
package com.fa13.android.match.scheme;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fa13.android.Fa13Consts;
import com.fa13.android.R;
import com.fa13.android.activities.Fa13BaseFragment;
import com.fa13.android.match.scheme.editor.SchemeEditorActivity;
import com.fa13.model.game.GameForm;

public class SchemeFragment extends Fa13BaseFragment implements ISchemeView {

    private static final String TAG = SchemeFragment.class.getName();

    public static final String PROP_GAME_FORM = "GAME_FORM";

    private Spinner sSchemes;
    private Button bEdit, bSaveAs, bDelete, bResetAll;
    private LinearLayout llPanel;
    private FrameLayout flProgress;

    /**
     * Created once per fragment instance; it owns the scheme list that the spinner adapter wraps.
     */
    private ISchemePresenter presenter;

    public SchemeFragment() {
    }

    /**
     * The form is serialized into the arguments Bundle, so the framework can recreate the fragment
     * with the same arguments.
     */
    public static SchemeFragment newInstance(GameForm gform) {
        Log.d(TAG, "newInstance...");
        Bundle args = new Bundle();
        args.putSerializable(PROP_GAME_FORM, gform);
        SchemeFragment fragment = new SchemeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only looks up the widgets; the presenter attaches listeners later in bindView, which
        // relies on these fields, so onCreateView must run before onStart.
        View view = inflater.inflate(R.layout.fragment_scheme, container, false);

        sSchemes = view.findViewById(R.id.s_scheme);
        bEdit = view.findViewById(R.id.b_scheme_edit);
        bSaveAs = view.findViewById(R.id.b_scheme_save);
        bDelete = view.findViewById(R.id.b_scheme_delete);
        bResetAll = view.findViewById(R.id.b_scheme_reset_all);

        llPanel = view.findViewById(R.id.ll_scheme);
        flProgress = view.findViewById(R.id.fl_scheme);
        return view;
    }

    @Override
    public ISchemePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate...");
        super.onCreate(savedInstanceState);
        // Created here rather than in onStart, so one presenter, with its loaded model and
        // remembered selection, outlives stop and start cycles.
        presenter = new SchemePresenter(this);
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart...");
        super.onStart();
        // bindView installs the spinner adapter and listeners before fillUiFromModel fills the
        // list that adapter wraps; the form's own scheme stands among the loaded ones by then.
        presenter.bindView();
        presenter.addBidScheme(GameForm.getInstance());
        presenter.fillUiFromModel();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume...");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause...");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop...");
        super.onStop();
        // Unbinding after super.onStop saves all schemes and detaches every listener, so a stopped
        // fragment no longer reacts to clicks.
        presenter.unbindView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy...");
        super.onDestroy();
    }

    @Override
    public Spinner getSchemesEditor() {
        return sSchemes;
    }

    @Override
    public Button getEditButton() {
        return bEdit;
    }

    @Override
    public Button getSaveAsButton() {
        return bSaveAs;
    }

    @Override
    public Button getDeleteButton() {
        return bDelete;
    }

    @Override
    public Button getResetAllButton() {
        return bResetAll;
    }

    @Override
    public AppCompatActivity asActivity() {
        // The cast requires the host activity to be an AppCompatActivity; getActivity returns null
        // while the fragment is detached.
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void showLoading() {
        // The panel and the progress overlay are toggled as a pair, so exactly one of them is
        // visible.
        llPanel.setVisibility(View.GONE);
        flProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        llPanel.setVisibility(View.VISIBLE);
        flProgress.setVisibility(View.GONE);
    }

    @Override
    public void showSchemeEditor() {
        Log.d(TAG, "showSchemeEditor...");
        // The editor receives the current singleton form, and its outcome comes back through
        // onActivityResult under the same request code.
        Intent intent = SchemeEditorActivity.newIntent(getActivity(), GameForm.getInstance(), -1);
        // request code of the scheme editor
        startActivityForResult(intent, Fa13Consts.REQUEST_SCHEME_EDITOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult...");
        super.onActivityResult(requestCode, resultCode, data);
        // delegate to presenter activity result handles
        presenter.onActivityResultDone(requestCode, resultCode, data);
    }

    @Override
    public void createSaveSchemeDialog(String oldSchemeName) {
        // The dialog is prefilled with the current scheme name. Confirming passes both the old and
        // the edited name, so the presenter can copy the old scheme under the new one.
        AlertDialog.Builder builder = new AlertDialog.Builder(asActivity());
        builder.setTitle(R.string.savingScheme);
        final EditText input = new EditText(asActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(oldSchemeName);
        builder.setView(input)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Read at click time, so the presenter gets what the user typed; leaving
                        // the text untouched saves under the same name.
                        String newName = input.getText().toString();
                        presenter.onSaveScheme(oldSchemeName, newName);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        builder.show();
    }

    @Override
    public void refreshSchemesEditor() {
        // Relies on bindView having installed an ArrayAdapter. The presenter changes that
        // adapter's backing list in place, so a change notification is enough and no new adapter
        // is needed.
        ArrayAdapter arrayAdapter = (ArrayAdapter) sSchemes.getAdapter();
        arrayAdapter.notifyDataSetChanged();
    }
}
