/*
 * Presenter that keeps a shared SchemesModel (named templates of player positions), a spinner list
 * of scheme names and the singleton GameForm in step. bindView loads the model once through the
 * schemes service, builds the spinner adapter over schemesList and wires the buttons; unbindView
 * saves the model and detaches everything. fillUiFromModel rebuilds schemesList from the model's
 * keys and selects the form's scheme. Picking another entry copies the per-player settings from
 * the form's first team into the chosen template and makes that template the form's team. Editor
 * results, deletes, resets and save-as each change the model first and then refresh the list.
 */
package com.fa13.android.match.scheme;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.fa13.android.Fa13AndroidUtils;
import com.fa13.android.Fa13App;
import com.fa13.android.Fa13Consts;
import com.fa13.android.R;
import com.fa13.android.api.IYesNoCallback;
import com.fa13.model.api.ILongOperation;
import com.fa13.model.api.SchemesModel;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SchemePresenter implements ISchemePresenter {

    private static final String TAG = SchemePresenter.class.getName();

    private ISchemeView view;

    private SchemesModel model;
    /**
     * Name the spinner is set to whenever initSchemesSpinner builds a new adapter; only an editor
     * result sets it.
     */
    private String selectedScheme;
    /**
     * Raised while fillUiFromModel sets the spinner in code, so onChangeScheme does not treat that
     * selection as a user choice and overwrite the form's team.
     */
    private boolean suppressOnChangeScheme = false;

    /**
     * Backing list of the spinner adapter. It is cleared and refilled in place and never replaced,
     * so the adapter built in initSchemesSpinner always sees the current names.
     */
    private List<String> schemesList;

    public SchemePresenter(ISchemeView view) {
        this.view = view;
        schemesList = new ArrayList<>();
    }

    /**
     * Loads the model asynchronously only while this presenter has none; later binds reuse it. On
     * success the model is also published app-wide and the UI refilled; on failure only the
     * overlay is hidden and the model is left unset.
     */
    private void initSchemes() {
        Log.d(TAG, "initSchemes...");
        if (this.model != null) {
            Log.d(TAG, "model already inited...");
            return;
        }
        Fa13App.get().getSchemesService().readAllSchemes(
                Fa13App.get().getManagerInfo().getName(),
                Fa13App.get().getManagerInfo().getPass(),
                new ILongOperation<SchemesModel>() {
                    @Override
                    public void onStart() {
                        view.showLoading();
                    }

                    @Override
                    public void onFailure(String msg) {
                        view.hideLoading();
                    }

                    @Override
                    public void onSuccess(SchemesModel result) {
                        view.hideLoading();
                        SchemePresenter.this.model = result;
                        // Published to Fa13App, so addBidScheme can fall back to it whenever this
                        // presenter has no model yet.
                        Fa13App.get().setSchemesModel(SchemePresenter.this.model);
                        fillUiFromModel();
                    }

                    @Override
                    public void onProgressChanged(int progress) {
                    }
                });
    }

    @Override
    public ISchemeView getView() {
        return view;
    }

    @Override
    public void bindView() {
        Log.d(TAG, "bindView...");
        // The load is started before the spinner gets its adapter, and that adapter is built over
        // the same schemesList that fillUiFromModel later refills.
        initSchemes();
        initSchemesSpinner();
        view.getEditButton().setOnClickListener((v) -> onEditScheme());
        view.getDeleteButton().setOnClickListener((v) -> onDeleteScheme());
        view.getResetAllButton().setOnClickListener((v) -> onResetAllSchemes());
        view.getSaveAsButton().setOnClickListener((v) -> {
            // An emptied list has no scheme to save.
            if (view.getSchemesEditor().getSelectedItem() == null) {
                return;
            }
            String selectedScheme = view.getSchemesEditor().getSelectedItem().toString();
            view.createSaveSchemeDialog(selectedScheme);
        });
        view.getSchemesEditor().setOnItemSelectedListener(schemeChangedListener);
    }

    @Override
    public void unbindView() {
        Log.d(TAG, "unbindView...");
        // Called on every unbind, that is, each time the fragment stops, before the listeners are
        // removed.
        onSaveAllSchemes();
        view.getEditButton().setOnClickListener(null);
        view.getDeleteButton().setOnClickListener(null);
        view.getResetAllButton().setOnClickListener(null);
        view.getSaveAsButton().setOnClickListener(null);
        view.getSchemesEditor().setOnItemSelectedListener(null);
    }

    /**
     * Only the overlay is toggled; success and failure both end by showing the panel again and
     * leave the presenter state unchanged.
     */
    private void onSaveAllSchemes() {
        Fa13App.get().getSchemesService().saveAllSchemes(model,
                Fa13App.get().getManagerInfo().getName(),
                Fa13App.get().getManagerInfo().getPass(),
                new ILongOperation<Void>() {
                    @Override
                    public void onStart() {
                        view.showLoading();
                    }

                    @Override
                    public void onFailure(String msg) {
                        view.hideLoading();
                    }

                    @Override
                    public void onSuccess(Void result) {
                        view.hideLoading();
                    }

                    @Override
                    public void onProgressChanged(int progress) {
                    }
                });
    }

    /**
     * After confirmation, the default schemes become this and the app-wide model and the form's
     * own scheme is stored among them, as in onStart; then the list is rebuilt and the first entry
     * selected. Fa13App.getSchemesModel is not used here, as it would put a bare template (no
     * players) into the form.
     */
    private void onResetAllSchemes() {
        Fa13AndroidUtils.showYesNoDialog(view.asActivity(),
                Fa13App.get().getRes(R.string.warning),
                Fa13App.get().getRes(R.string.askResetAllSchemes),
                R.drawable.warning, new IYesNoCallback() {

                    @Override
                    public void onYes() {
                        SchemePresenter.this.model = Fa13App.get().loadDefautSchemes();
                        Fa13App.get().setSchemesModel(SchemePresenter.this.model);
                        addBidScheme(GameForm.getInstance());
                        SchemePresenter.this.fillUiFromModel();
                        view.refreshSchemesEditor();
                        view.getSchemesEditor().setSelection(0);
                    }

                    @Override
                    public void onNo() {
                    }
                });
    }

    /**
     * Removes the scheme from both the model map and the spinner list so they stay in step; the
     * form's scheme name is not touched. An emptied list has nothing to remove.
     */
    private void onDeleteScheme() {
        String schemeName = (String) view.getSchemesEditor().getSelectedItem();
        if (schemeName == null) {
            return;
        }
        Log.i(TAG, "removing scheme = " + schemeName);
        model.getSchemesTemplates().remove(schemeName);
        schemesList.remove(schemeName);
        // Moving the selection to position 0 can fire schemeChangedListener, which then applies
        // the first remaining scheme to the form's team.
        view.getSchemesEditor().setSelection(0);
        view.refreshSchemesEditor();
    }

    @Override
    public void onSaveScheme(String oldSchemeName, String newSchemeName) {
        // With no loaded model there is nothing to copy from, so the dialog result is dropped.
        if (model == null) {
            return;
        }
        // After copyScheme gets the old and new names, the form switches to the new name and the
        // list is rebuilt, so the new entry appears and is selected.
        model.copyScheme(oldSchemeName, newSchemeName, true);
        GameForm.getInstance().setSchemeName(newSchemeName);
        fillUiFromModel();
        view.refreshSchemesEditor();
    }

    private void onEditScheme() {
        view.showSchemeEditor();
    }

    private void initSchemesSpinner() {
        ArrayAdapter schemesAdapter = new ArrayAdapter(view.asActivity(),
                android.R.layout.simple_spinner_item, schemesList);
        view.getSchemesEditor().setAdapter(schemesAdapter);
        // Restores the scheme last returned by the editor; until an editor result arrives,
        // selectedScheme is null.
        Fa13AndroidUtils.setSpinnerValue(view.getSchemesEditor(), selectedScheme);

    }

    @Override
    public void fillUiFromModel() {
        // The refill is handed to the view as a callback. Example: with templates A and B and the
        // form on C, the list holds A and B and then C, and C is selected; the model must be set
        // by the time the callback runs.
        view.setOnViewCreated(() -> {
            Log.d(TAG, "fillUiFromModel...");
            schemesList.clear();
            Set<Map.Entry<String, PlayerPosition[]>> schemesSet = model.getSchemesTemplates().entrySet();
            for (Map.Entry<String, PlayerPosition[]> entry : schemesSet) {
                schemesList.add(entry.getKey());
            }
            String name = GameForm.getInstance().getSchemeName();
            Log.d(TAG, "gameForm.schemeName = " + (name == null ? "null" : name));
            if (name != null) {
                // A form scheme that is not a template key is appended, so the spinner can still
                // show it.
                if (schemesList.indexOf(name) == -1) {
                    schemesList.add(name);
                }
                Fa13AndroidUtils.setSpinnerValue(view.getSchemesEditor(), name);
            }
            suppressOnChangeScheme = true;
            Fa13AndroidUtils.setSpinnerValue(view.getSchemesEditor(), GameForm.getInstance().getSchemeName());
            suppressOnChangeScheme = false;
        });
    }

    @Override
    public void fillModelFromUi() {
        Log.d(TAG, "fillModelFromUi...");
    }

    private AdapterView.OnItemSelectedListener schemeChangedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
            onChangeScheme();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * Applies the chosen template to the form. Each template slot first takes the personal
     * settings of the player at the same index in the current first team, so positions change
     * while numbers, captaincy and set-piece duties stay. The template's entries are overwritten
     * in place, and the template must be no longer than the current first team.
     */
    private void onChangeScheme() {
        Log.d(TAG, "onChangeScheme...");
        if (suppressOnChangeScheme) {
            Log.d(TAG, "suppressing onChangeScheme...exiting");
            return;
        }
        String schemeName = view.getSchemesEditor().getSelectedItem().toString();
        PlayerPosition[] schemeDetails = model.getSchemesTemplates().get(schemeName);
        GameForm.getInstance().setSchemeName(schemeName);
        // need to save current shooters and arrangement of players and fill with them new scheme
        for (int i = 0; i < schemeDetails.length; i++) {
            copyPersonalSettings(GameForm.getInstance().getFirstTeam()[i], schemeDetails[i]);
        }
        GameForm.getInstance().setFirstTeam(schemeDetails);
    }

    /**
     * Copies number, captaincy, set-piece, penalty, pressing and style settings from src onto dst;
     * any field not set here keeps dst's template value.
     */
    private void copyPersonalSettings(PlayerPosition src, PlayerPosition dst) {
        dst.setNumber(src.getNumber());
        dst.setActOnFreekick(src.getActOnFreekick());
        dst.setCaptain(src.isCaptain());
        dst.setCaptainAssistant(src.isCaptainAssistant());
        dst.setDefenderAttack(src.isDefenderAttack());
        dst.setDirectFreekick(src.isDirectFreekick());
        dst.setDirectFreekickAssistant(src.isDirectFreekickAssistant());
        dst.setDispatcher(src.isDispatcher());
        dst.setFantasista(src.isFantasista());
        dst.setHardness(src.getHardness());
        dst.setIndirectFreekick(src.isIndirectFreekick());
        dst.setIndirectFreekickAssistant(src.isIndirectFreekickAssistant());
        dst.setKeepBall(src.isKeepBall());
        dst.setLeftCorner(src.isLeftCorner());
        dst.setLeftCornerAssistant(src.isLeftCornerAssistant());
        dst.setLongShot(src.isLongShot());
        dst.setPassingStyle(src.getPassingStyle());
        dst.setPenalty(src.isPenalty());
        dst.setPenaltyAssistant(src.isPenaltyAssistant());
        dst.setPenaltyOrder(src.getPenaltyOrder());
        dst.setPersonalDefence(src.getPersonalDefence());
        dst.setPressing(src.isPressing());
        dst.setRightCorner(src.isRightCorner());
        dst.setRightCornerAssistant(src.isRightCornerAssistant());
        dst.setSpecialRole(src.getSpecialRole());
    }

    @Override
    public void addBidScheme(GameForm gameForm) {
        Log.d(TAG, "addBidScheme...");
        if (gameForm.getSchemeName() == null) {
            Log.d(TAG, "SchemeName is null...exiting");
            return;
        }
        if (model == null) {
            Log.d(TAG, "model is null...exiting(possibly too early a call)");
            model = Fa13App.get().getSchemesModel();
            if (model == null) {
                Log.e(TAG, "Schemes model is null !!!");
                return;
            }
        }
        model.addScheme(gameForm.getSchemeName(), gameForm.getFirstTeam());
    }

    /**
     * Acts only on editor results that carry scheme_changed set to true and a scheme name. The
     * returned positions become the template under that name and the form's team, and that name is
     * remembered as selectedScheme.
     */
    @Override
    public void onActivityResultDone(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResultDone...");
        // request code of the scheme editor
        if (requestCode == Fa13Consts.REQUEST_SCHEME_EDITOR) {
            if (data != null) {
                boolean changed = data.getBooleanExtra("scheme_changed", false);
                if (changed) {
                    String changedSchemeName = data.getStringExtra("scheme_name");
                    Log.d(TAG, "changedSchemeName = " + (changedSchemeName == null ? "null" : changedSchemeName));
                    if (changedSchemeName == null) {
                        return;
                    }
                    // update scheme for current schemesMap in model
                    Object[] schemeDetails = (Object[]) data.getSerializableExtra("scheme_details");
                    // Slots beyond the returned array's length stay null.
                    PlayerPosition[] details = new PlayerPosition[11];
                    for (int i = 0; i < schemeDetails.length; i++) {
                        details[i] = (PlayerPosition) schemeDetails[i];
                    }
                    // put replaces an existing template of the same name or adds a new one.
                    model.getSchemesTemplates().put(changedSchemeName, details);
                    selectedScheme = changedSchemeName;
                    GameForm.getInstance().setSchemeName(changedSchemeName);
                    GameForm.getInstance().setFirstTeam(details);
                    // The spinner shows the returned scheme: the selection it reports once laid out
                    // (after a restart, the one that onStart made) then names these positions.
                    fillUiFromModel();
                    view.refreshSchemesEditor();
                }
            } else {
                Log.d(TAG, "intent is null !!!");
            }
        }
    }
}
