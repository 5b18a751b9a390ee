/*
 * Shows a dialog that edits one player's position settings for a single game phase. The player,
 * position and phase arrive as serialized fragment arguments. onCreateDialog finds the widgets,
 * fills the spinners' choices and copies the position's values into them; on OK it copies them
 * back into the position and hands it to the result listener. The position keeps one coordinate
 * pair per phase, and the phase picks which pair is shown and written. In portrait the two
 * coordinate spinners show the model's axes swapped, and both the fill and the save swap them so
 * the model keeps its own axes.
 */
package com.fa13.android.match.scheme.editor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.fa13.android.Fa13AndroidUtils;
import com.fa13.android.R;
import com.fa13.android.api.SchemeViewType;
import com.fa13.android.widgets.incubator.CheckBoxTriStates;
import com.fa13.model.Player;
import com.fa13.model.game.FreekickAction;
import com.fa13.model.game.Hardness;
import com.fa13.model.game.PassingStyle;
import com.fa13.model.game.PlayerPosition;

import java.util.ArrayList;
import java.util.List;

public class PlayerSettingsDialogFragment extends DialogFragment {

  private static final String PROP_PLATER = "PLAYER";
  private static final String PROP_SCHEME_VIEW_TYPE = "SCHEME_VIEW_TYPE";
  private static final String PROP_PLATER_POSITION = "PLAYER_POSITION";

  public static final String TAG = PlayerSettingsDialogFragment.class.getName();

  private TextView tvPlayerName;
  private Spinner sPlayerX;
  private Spinner sPlayerY;
  private Spinner sPassing;
  private Spinner sAggression;
  private Spinner sMarkPlayer;
  private CheckBox chbLongShoots;
  private CheckBoxTriStates chbGoOnFreeKicks;
  private CheckBox chbFreeArtist;
  private CheckBox chbDispatcher;
  private CheckBox chbPlayerMarking ;
  private CheckBox chbPressing;
  private CheckBox chbHoldBall;
  private CheckBox chbDefenderRun;

  private AlertDialog dlg;

  private Player player;
  private SchemeViewType schemeViewType;
  private PlayerPosition playerPosition;

  /**
   * The listener travels only in this field, not in the arguments Bundle, so newInstance sets it
   * directly; with a null listener OK still updates the position but reports nothing.
   */
  private IPlayerSettingsResultListener resultListener;

  public void setResultListener(IPlayerSettingsResultListener listener) {
    this.resultListener = listener;
  }

  /**
   * Kept public and empty because the fragment framework recreates fragments through a no-argument
   * constructor; all data goes through newInstance's arguments instead.
   */
  public PlayerSettingsDialogFragment() {
  }

  public static PlayerSettingsDialogFragment newInstance(SchemeViewType schemeViewType,
                                                         Player player,
                                                         PlayerPosition playerPosition,
                                                         IPlayerSettingsResultListener resultListener) {
    // Player, position and phase are put under the same keys that onCreateDialog reads them back
    // with.
    Bundle args = new Bundle();
    args.putSerializable(PROP_PLATER, player);
    args.putSerializable(PROP_PLATER_POSITION, playerPosition);
    args.putSerializable(PROP_SCHEME_VIEW_TYPE, schemeViewType);
    PlayerSettingsDialogFragment fragment = new PlayerSettingsDialogFragment();
    fragment.setResultListener(resultListener);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // All three arguments are read before any widget is filled, because fillUiFromModel and
    // fillModelFromUi both depend on schemeViewType and playerPosition.
    player = (Player)getArguments().getSerializable(PROP_PLATER);
    playerPosition = (PlayerPosition) (getArguments().getSerializable(PROP_PLATER_POSITION));
    schemeViewType = (SchemeViewType)(getArguments().getSerializable(PROP_SCHEME_VIEW_TYPE));
    final LayoutInflater factory = LayoutInflater.from(getActivity());
    final View view = factory.inflate(R.layout.fragment_player_settings_dialog, null);

    tvPlayerName = view.findViewById(R.id.tv_plrs_name);
    sPlayerX = view.findViewById(R.id.s_plrs_x);
    sPlayerY = view.findViewById(R.id.s_plrs_y);
    sPassing = view.findViewById(R.id.s_plrs_passing);
    sAggression = view.findViewById(R.id.s_plrs_aggression);
    sMarkPlayer = view.findViewById(R.id.s_plrs_mark_player);

    chbLongShoots = view.findViewById(R.id.chb_plrs_long_shoots);
    chbGoOnFreeKicks = view.findViewById(R.id.chb_plrs_go_on_freekicks);
    chbFreeArtist = view.findViewById(R.id.chb_plrs_free_artist);
    chbDispatcher = view.findViewById(R.id.chb_plrs_dispatcher);
    chbPlayerMarking = view.findViewById(R.id.chb_plrs_player_marking);
    chbPressing = view.findViewById(R.id.chb_plrs_pressing);
    chbHoldBall = view.findViewById(R.id.chb_plrs_hold_ball);
    chbDefenderRun = view.findViewById(R.id.chb_plrs_defender_run);

    // The listener keeps the mark-player spinner visible only while marking is checked. The direct
    // call sets the starting visibility, and a later setChecked in fillUiFromModel fires the
    // listener again when the state changes.
    chbPlayerMarking.setOnCheckedChangeListener((compoundButton, b) -> onPlayerMarkingChanged());
    onPlayerMarkingChanged();


    // Adapters must be in place before fillUiFromModel, since it selects spinner entries by their
    // text.
    initXSpinner();
    initYSpinner();
    initPlayerMarkingSpinner();
    initPassingSpinner();
    initAggressionSpinner();

    fillUiFromModel(player, playerPosition);

    String title = getActivity().getResources().getString(R.string.personal_settings);
    final AlertDialog.Builder builderDlg = new AlertDialog.Builder(getActivity())
      .setTitle(title)
      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

        // OK writes the widgets back into playerPosition, then reports it once; clearing the
        // listener after the call keeps it from firing a second time.
        public void onClick(DialogInterface dialog, int whichButton) {
          fillModelFromUi(playerPosition);
          if (resultListener != null) {
            resultListener.playerSettingsChoosen(playerPosition);
            resultListener = null;
            PlayerSettingsDialogFragment.this.dismiss();
          }
        }
      });
    builderDlg.setView(view);
    dlg = builderDlg.create();
    return dlg;
  }

  private void onPlayerMarkingChanged() {
    int v = chbPlayerMarking.isChecked() ? View.VISIBLE : View.GONE;
    sMarkPlayer.setVisibility(v);
  }

  /**
   * A null position leaves the model untouched. Spinners hold strings, so each coordinate is
   * parsed back to int, with -1 when nothing is selected.
   */
  private void fillModelFromUi(PlayerPosition playerPosition) {
    if (playerPosition == null) {
      return;
    }
    String s = (String) sPlayerX.getSelectedItem();
    int x = s == null ? -1 : Integer.valueOf(s);
    s = (String) sPlayerY.getSelectedItem();
    int y = s == null ? -1 : Integer.valueOf(s);
    // Example in portrait: a model with attack X 30 and Y 10 was shown as X spinner "10" and Y
    // spinner "30"; reading those gives x 10 and y 30, and the swap restores x 30 and y 10 before
    // they are stored.
    if (isPortrait()) {
      int t = x;
      x = y;
      y = t;
    }
    // Only the pair for the dialog's phase is written, so the other phases' coordinates keep their
    // values; a phase outside these three writes no coordinates.
    switch (schemeViewType) {
      case ATTACK:
        playerPosition.setAttackX(x);
        playerPosition.setAttackY(y);
        break;
      case DEFENCE:
        playerPosition.setDefenceX(x);
        playerPosition.setDefenceY(y);
        break;
      case FREEKICKS:
        playerPosition.setFreekickX(x);
        playerPosition.setFreekickY(y);
        break;
    }

    playerPosition.setLongShot(chbLongShoots.isChecked());

    // tri-state checkbox: 0 = off, 1 = on, anything else = default
    int state = chbGoOnFreeKicks.getState();
    FreekickAction action = FreekickAction.FK_DEFAULT;
    switch (state) {
      case 0:
        action = FreekickAction.FK_NO;
        break;
      case 1:
        action = FreekickAction.FK_YES;
        break;
    }
    playerPosition.setActOnFreekick(action);
    playerPosition.setFantasista(chbFreeArtist.isChecked());
    playerPosition.setDispatcher(chbDispatcher.isChecked());

    // Marking stores the chosen player's number, or 0 when the box is unchecked, the same 0 that
    // fillUiFromModel reads as no marking; a checked box with nothing selected stores -1.
    s = (String) sMarkPlayer.getSelectedItem();
    int dOnPlayer = s == null ? -1 : Integer.valueOf(s);
    playerPosition.setPersonalDefence(chbPlayerMarking.isChecked() ? dOnPlayer : 0);

    playerPosition.setPressing(chbPressing.isChecked());
    playerPosition.setKeepBall(chbHoldBall.isChecked());
    playerPosition.setDefenderAttack(chbDefenderRun.isChecked());

    // Both values are resolved from the selected localized label through the model enums, matching
    // the labels the init methods put in the lists.
    playerPosition.setPassingStyle(PassingStyle.resolveByValue((String) sPassing.getSelectedItem()));
    playerPosition.setHardness(Hardness.resolveByFormValue((String)sAggression.getSelectedItem()));
  }

  /**
   * Mirrors fillModelFromUi with the same null check, the same phase switch and the same portrait
   * swap, so an untouched value is saved exactly as it was shown.
   */
  private void fillUiFromModel(Player player, PlayerPosition playerPosition) {
    if (playerPosition == null) {
      return;
    }
    String text = getContext().getResources().getString(R.string.player_is_not_choosen);
    if (player != null) {
      // With a player the header joins his number, the position's role and his name; without one
      // it shows the "not chosen" string.
      text = "№" + player.getNumber() + " " + playerPosition.getAmplua().toString() + " " + player.getName();
    }
    tvPlayerName.setText(text);

    int x;
    int y;
    switch (schemeViewType) {
      case ATTACK:
        x = playerPosition.getAttackX();
        y = playerPosition.getAttackY();
        break;
      case DEFENCE:
        x = playerPosition.getDefenceX();
        y = playerPosition.getDefenceY();
        break;
      case FREEKICKS:
        x = playerPosition.getFreekickX();
        y = playerPosition.getFreekickY();
        break;
      // Any other phase shows 0 for both coordinates.
      default:
        x = 0;
        y = 0;
    }
    // In portrait the X spinner shows the model Y and the Y spinner the model X, matching their
    // swapped ranges in initXSpinner and initYSpinner.
    String textX = isPortrait() ? String.valueOf(y) : String.valueOf(x);
    Fa13AndroidUtils.setSpinnerValue(sPlayerX, textX);

    String textY = isPortrait() ? String.valueOf(x): String.valueOf(y);
    Fa13AndroidUtils.setSpinnerValue(sPlayerY, textY);

    chbLongShoots.setChecked(playerPosition.isLongShot());
    // FK_DEFAULT leaves the tri-state box in the state it had after inflation; FK_YES maps to
    // state 1 and FK_NO to state 0.
    if (playerPosition.getActOnFreekick() != FreekickAction.FK_DEFAULT) {
      chbGoOnFreeKicks.setState(playerPosition.getActOnFreekick() == FreekickAction.FK_YES ? 1 : 0);
    }
    chbFreeArtist.setChecked(playerPosition.isFantasista());
    chbDispatcher.setChecked(playerPosition.isDispatcher());

    // A personal defence above 0 counts as marking and checks the box, which also shows the
    // mark-player spinner through its listener.
    chbPlayerMarking.setChecked(playerPosition.getPersonalDefence() > 0);
    String dOnPlayer = String.valueOf(playerPosition.getPersonalDefence());
    Fa13AndroidUtils.setSpinnerValue(sMarkPlayer, dOnPlayer);

    chbPressing.setChecked(playerPosition.isPressing());
    chbHoldBall.setChecked(playerPosition.isKeepBall());
    chbDefenderRun.setChecked(playerPosition.isDefenderAttack());

    // Both spinners are matched by the enum's localized label, the same strings the init methods
    // list.
    Fa13AndroidUtils.setSpinnerValue(sPassing, playerPosition.getPassingStyle().getLocalizedString());
    Fa13AndroidUtils.setSpinnerValue(sAggression, playerPosition.getHardness().getLocalizedString());
  }

  /**
   * The list order fixes the dropdown order; the entries are localized labels that fillModelFromUi
   * resolves back with Hardness.resolveByFormValue.
   */
  private void initAggressionSpinner() {
    List<String> values = new ArrayList<>();
    values.add(Hardness.DEFAULT.getLocalizedString());
    values.add(Hardness.SOFT.getLocalizedString());
    values.add(Hardness.NORMAL.getLocalizedString());
    values.add(Hardness.HARD.getLocalizedString());
    values.add(Hardness.MAXI_HARD.getLocalizedString());

    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_training_points, values);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    sAggression.setAdapter(adapter);
  }

  /**
   * Three passing styles as localized labels, resolved back in fillModelFromUi with
   * PassingStyle.resolveByValue.
   */
  private void initPassingSpinner() {
    List<String> values = new ArrayList<>();
    values.add(PassingStyle.PS_BOTH.getLocalizedString());
    values.add(PassingStyle.PS_EXACT.getLocalizedString());
    values.add(PassingStyle.PS_FORWARD.getLocalizedString());

    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_training_points, values);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    sPassing.setAdapter(adapter);
  }

  /**
   * Choices for the marked player's number, built as strings by createIntegerList(1, 25).
   */
  private void initPlayerMarkingSpinner() {
    List<String> values = Fa13AndroidUtils.createIntegerList(1, 25);

    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_training_points, values);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    sMarkPlayer.setAdapter(adapter);
  }

  /**
   * Field width in portrait and field height in landscape, because the screen axes are swapped in
   * portrait.
   */
  private void initYSpinner() {
    List<String> values = Fa13AndroidUtils.createIntegerList(0, isPortrait() ? SchemePanel.VIRTUAL_FIELD_WIDTH : SchemePanel.VIRTUAL_FIELD_HEIGHT);
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_training_points, values);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    sPlayerY.setAdapter(adapter);
  }

  /**
   * The mirror of initYSpinner: field height in portrait and field width in landscape.
   */
  private void initXSpinner() {
    List<String> values = Fa13AndroidUtils.createIntegerList(0, isPortrait() ? SchemePanel.VIRTUAL_FIELD_HEIGHT : SchemePanel.VIRTUAL_FIELD_WIDTH);
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_training_points, values);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    sPlayerX.setAdapter(adapter);
  }

  /**
   * Read from the current configuration on every call; the init, fill and save steps all use it to
   * decide the axis swap.
   */
  private boolean isPortrait() {
    return getResources().getConfiguration().orientation
      == android.content.res.Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * Called from the OK button with the position after the dialog has written its widget values
   * into it.
   */
  public interface IPlayerSettingsResultListener {
    void playerSettingsChoosen(PlayerPosition chosenPosition);
  }
}
