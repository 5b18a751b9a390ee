/*
 * Shows one player substitution as a scrollable card and keeps it in two-way sync with its
 * PlayerSubstitution model. The owner calls setModel, then initSpinners with the value lists, then
 * fillUiFromModel. After that, each spinner or delegation checkbox change writes the whole card
 * back into the model through fillModelFromUi. The shared fillUiFromModelExecuting flag stops
 * those listeners from echoing values back while the model is being copied into the widgets. The
 * coordinates button hands the model to a callback set by the owner.
 */
package com.fa13.android.match.substitutions;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;

import com.fa13.android.Fa13AndroidUtils;
import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.model.Player;
import com.fa13.model.game.PlayerSubstitution;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlayerSubstitutionCardView extends ScrollView implements IHasUiModelBinding {

    public static final String TAG = PlayerSubstitutionCardView.class.getName();

    /**
     * Spinner to model mapping: sTime is time, sScoreDiff1 and sScoreDiff2 are the min and max
     * score difference, sPlayerOut is the substituted player's number and sPlayerIn is the
     * incoming player's number.
     */
    private Spinner sTime;
    private Spinner sScoreDiff1;
    private Spinner sScoreDiff2;
    private Spinner sPlayerOut;
    private Spinner sPlayerIn;
    private CheckBox chbUseCoordinates;
    private Button bCoords;
    private CheckBox chbUseFks;
    private CheckBox chbDelegateCaptain;
    private CheckBox chbDelegateFreekicks;
    private CheckBox chbDelegateIndirectFks;
    private CheckBox chbDelegatePenalties;
    private CheckBox chbDelegateLeftCorners;
    private CheckBox chbDelegateRightCorners;
    private TableRow trCaptain;
    private TableRow trFreekicks;
    private TableRow trIndirectFks;
    private TableRow trPenalties;
    private TableRow trLeftCorners;
    private TableRow trRightCorners;
    /**
     * Edited in place by this card; it must be set before fillUiFromModel or any listener runs,
     * since they all dereference it.
     */
    private PlayerSubstitution model;
    /**
     * True only while fillUiFromModel copies model values into the widgets, so the spinner and
     * checkbox listeners skip writing a half-filled state back.
     */
    private boolean fillUiFromModelExecuting = false;

    /**
     * Every constructor ends in init, so the card is wired the same whether it is built in code,
     * as the pager adapter does, or inflated from XML.
     */
    public PlayerSubstitutionCardView(final Context context) {
        super(context);
        init();
    }

    public PlayerSubstitutionCardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerSubstitutionCardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the card layout inside this ScrollView, so the
        // lookups below search that layout.
        final View root = inflate(getContext(), R.layout.item_player_sub, this);
        sTime = root.findViewById(R.id.s_item_subp_time);
        sScoreDiff1 = root.findViewById(R.id.s_item_subp_diff1);
        sScoreDiff2 = root.findViewById(R.id.s_item_subp_diff2);
        sPlayerOut = root.findViewById(R.id.s_item_subp_out);
        sPlayerIn = root.findViewById(R.id.s_item_subp_in);
        chbUseCoordinates = root.findViewById(R.id.chb_item_subp_coords);
        bCoords = root.findViewById(R.id.b_item_subp_coords);
        chbUseFks = root.findViewById(R.id.chb_item_subp_use_fks);
        chbDelegateCaptain = root.findViewById(R.id.chb_item_subp_captain);
        chbDelegateFreekicks = root.findViewById(R.id.chb_item_subp_freekick);
        chbDelegateIndirectFks = root.findViewById(R.id.chb_item_subp_indirect_fk);
        chbDelegatePenalties = root.findViewById(R.id.chb_item_subp_penalty);
        chbDelegateLeftCorners = root.findViewById(R.id.chb_item_subp_left_corner);
        chbDelegateRightCorners = root.findViewById(R.id.chb_item_subp_right_corner);
        trCaptain = root.findViewById(R.id.item_subp_tr_captain);
        trFreekicks = root.findViewById(R.id.item_subp_tr_freekicks);
        trIndirectFks = root.findViewById(R.id.item_subp_tr_indirect_fks);
        trPenalties = root.findViewById(R.id.item_subp_tr_penalty);
        trLeftCorners = root.findViewById(R.id.item_subp_tr_left_corners);
        trRightCorners = root.findViewById(R.id.item_subp_tr_right_corners);
        // The listener fields are already assigned here, because field initializers run before the
        // constructor body that calls init.
        bindViewHandlers();
    }

    private void bindViewHandlers() {
        sTime.setOnItemSelectedListener(spinnerListener);
        sScoreDiff1.setOnItemSelectedListener(spinnerListener);
        sScoreDiff2.setOnItemSelectedListener(spinnerListener);
        sPlayerIn.setOnItemSelectedListener(spinnerListener);
        sPlayerOut.setOnItemSelectedListener(spinnerListener);
        sTime.setOnItemSelectedListener(spinnerListener);
        chbDelegateRightCorners.setOnCheckedChangeListener(checkListener);
        chbDelegateLeftCorners.setOnCheckedChangeListener(checkListener);
        chbDelegatePenalties.setOnCheckedChangeListener(checkListener);
        chbDelegateIndirectFks.setOnCheckedChangeListener(checkListener);
        chbDelegateFreekicks.setOnCheckedChangeListener(checkListener);
        chbDelegateCaptain.setOnCheckedChangeListener(checkListener);

        // Use-fks acts as a master switch: it shows or hides the six delegation boxes and, when
        // unchecked, clears them. Each box that actually changes fires checkListener, which writes
        // the cleared flags into the model. The switch has no model field of its own;
        // fillUiFromModel derives it from the delegation flags.
        chbUseFks.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int visibility = chbUseFks.isChecked() ? View.VISIBLE : View.GONE;
            chbDelegateCaptain.setVisibility(visibility);
            chbDelegateFreekicks.setVisibility(visibility);
            chbDelegateIndirectFks.setVisibility(visibility);
            chbDelegatePenalties.setVisibility(visibility);
            chbDelegateLeftCorners.setVisibility(visibility);
            chbDelegateRightCorners.setVisibility(visibility);
            if (!chbUseFks.isChecked()) {
                chbDelegateCaptain.setChecked(false);
                chbDelegateFreekicks.setChecked(false);
                chbDelegateIndirectFks.setChecked(false);
                chbDelegatePenalties.setChecked(false);
                chbDelegateLeftCorners.setChecked(false);
                chbDelegateRightCorners.setChecked(false);
            }
        });
        // Unlike the delegation boxes, this one writes straight to the model without checking
        // fillUiFromModelExecuting; during fillUiFromModel it only stores the value it was just
        // given.
        chbUseCoordinates.setOnCheckedChangeListener((buttonView, isChecked) -> {
            model.setUseCoordinates(chbUseCoordinates.isChecked());
            bCoords.setVisibility(chbUseCoordinates.isChecked() ? View.VISIBLE : View.GONE);
        });
        // Does nothing until setCallback has been called.
        bCoords.setOnClickListener(v -> {
            if (callback != null) callback.onCoordsEdit(model);
        });
    }

    /**
     * Shared by all five spinners of this card; as an instance field, its first-event set is kept
     * per card.
     */
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        // the first selection event of each spinner comes from setting its adapter and is skipped
        private Set<AdapterView> firstEventDone = new HashSet<>();
        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (!firstEventDone.contains(parent)) {
                firstEventDone.add(parent);
                return;
            }
            // Any later selection rewrites every model field from the current UI, not just the
            // changed one.
            if (!fillUiFromModelExecuting) {
                fillModelFromUi();
            }
        }
        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
        }
    };

    /**
     * Shared by the six delegation boxes; setChecked inside fillUiFromModel fires this
     * synchronously, and the flag suppresses it.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            if (!fillUiFromModelExecuting) {
                fillModelFromUi();
            }
        }
    };

    /**
     * Must run before fillUiFromModel, because the model's values can only be selected once the
     * adapters hold the lists. Time starts at the value 0 and both player spinners start at the
     * first player.
     */
    public void initSpinners(final List<Integer> timeList, final List<Integer> scoreDiffList, final List<Player> playerList) {
        initMatchTimeSpinner(sTime, timeList);
        // Both defaults are looked up by value, so scoreDiffList has to contain -20 and 20.
        initMatchScoreDiffSpinner(sScoreDiff1, scoreDiffList, -20);
        initMatchScoreDiffSpinner(sScoreDiff2, scoreDiffList, 20);
        initPlayerSpinner(sPlayerOut, playerList);
        initPlayerSpinner(sPlayerIn, playerList);
    }

    /**
     * Items are Player objects, so each row shows the Player's toString and getSelectedItem
     * returns the Player itself, which fillModelFromUi casts back.
     */
    private void initPlayerSpinner(final Spinner spinner, final List<Player> playerList) {
        ArrayAdapter dataAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_training_points, playerList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setSelection(0);
    }

    private void initMatchScoreDiffSpinner(final Spinner spinner, final List<Integer> scoreDiffList, final int defaultValue) {
        ArrayAdapter dataAdapter = new ArrayAdapter<>(getContext(), R.layout.number_spinner_item, scoreDiffList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        Fa13AndroidUtils.setSpinnerValue(spinner, defaultValue);
    }

    private void initMatchTimeSpinner(final Spinner spinner, final List<Integer> timeList) {
        ArrayAdapter dataAdapter = new ArrayAdapter<>(getContext(), R.layout.number_spinner_item, timeList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        Fa13AndroidUtils.setSpinnerValue(spinner, 0);
    }

    @Override
    public void fillUiFromModel() {
        Log.d(TAG, "fillUiFromModel...");
        fillUiFromModelExecuting = true;
        Fa13AndroidUtils.setSpinnerValue(sTime, model.getTime());
        Fa13AndroidUtils.setSpinnerValue(sScoreDiff1, model.getMinDifference());
        Fa13AndroidUtils.setSpinnerValue(sScoreDiff2, model.getMaxDifference());
        Player playerOut = Fa13App.get().getTeam().getPlayerByNumber(model.getSubstitutedPlayer());
        Player playerIn = Fa13App.get().getTeam().getPlayerByNumber(model.getNumber());
        Fa13AndroidUtils.setSpinnerValue(sPlayerOut, playerOut);
        Fa13AndroidUtils.setSpinnerValue(sPlayerIn, playerIn);
        chbUseCoordinates.setChecked(model.isUseCoordinates());
        bCoords.setVisibility(model.isUseCoordinates() ? View.VISIBLE : View.GONE);
        // Example: a model with only isPenalty true gives hasFks true, so all six boxes are shown
        // and only the penalties box is checked; a model with no flags set gives hasFks false and
        // hides all six.
        boolean hasFks = model.isCaptain() || model.isDirectFreekick() || model.isIndirectFreekick() || model.isPenalty() || model.isLeftCorner() || model.isRightCorner();
        chbUseFks.setChecked(hasFks);
        chbDelegateCaptain.setVisibility(hasFks ? View.VISIBLE : View.GONE);
        chbDelegateFreekicks.setVisibility(hasFks ? View.VISIBLE : View.GONE);
        chbDelegateIndirectFks.setVisibility(hasFks ? View.VISIBLE : View.GONE);
        chbDelegatePenalties.setVisibility(hasFks ? View.VISIBLE : View.GONE);
        chbDelegateLeftCorners.setVisibility(hasFks ? View.VISIBLE : View.GONE);
        chbDelegateRightCorners.setVisibility(hasFks ? View.VISIBLE : View.GONE);
        chbDelegateCaptain.setChecked(model.isCaptain());
        chbDelegateFreekicks.setChecked(model.isDirectFreekick());
        chbDelegateIndirectFks.setChecked(model.isIndirectFreekick());
        chbDelegatePenalties.setChecked(model.isPenalty());
        chbDelegateLeftCorners.setChecked(model.isLeftCorner());
        chbDelegateRightCorners.setChecked(model.isRightCorner());
        // Cleared only after every widget is set, so the listeners resume with the UI matching the
        // model.
        fillUiFromModelExecuting = false;
    }

    @Override
    public void fillModelFromUi() {
        Log.d(TAG, "fillModelFromUi...");
        String selected = sTime.getSelectedItem().toString();
        model.setTime(Integer.parseInt(selected));
        selected = sScoreDiff1.getSelectedItem().toString();
        model.setMinDifference(Integer.parseInt(selected));
        selected = sScoreDiff2.getSelectedItem().toString();
        model.setMaxDifference(Integer.parseInt(selected));
        Player playerOut = (Player) sPlayerOut.getSelectedItem();
        model.setSubstitutedPlayer(playerOut == null ? 0 : playerOut.getNumber());
        Player playerIn = (Player) sPlayerIn.getSelectedItem();
        model.setNumber(playerIn == null ? 0 : playerIn.getNumber());
        model.setUseCoordinates(chbUseCoordinates.isChecked());
        model.setCaptain(chbDelegateCaptain.isChecked());
        model.setDirectFreekick(chbDelegateFreekicks.isChecked());
        model.setIndirectFreekick(chbDelegateIndirectFks.isChecked());
        model.setPenalty(chbDelegatePenalties.isChecked());
        model.setLeftCorner(chbDelegateLeftCorners.isChecked());
        model.setRightCorner(chbDelegateRightCorners.isChecked());
    }

    public PlayerSubstitution getModel() {
        return model;
    }

    public void setModel(final PlayerSubstitution model) {
        this.model = model;
    }

    /**
     * Receiver of the coordinates button; the pager adapter registers itself here.
     */
    private IPlayerSubstitutionCardCallback callback;

    public void setCallback(final IPlayerSubstitutionCardCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the pager adapter, which opens the coordinate editor for the given model.
     */
    interface IPlayerSubstitutionCardCallback {
        void onCoordsEdit(PlayerSubstitution model);
    }
}
