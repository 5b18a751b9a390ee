/*
 * Holds the scheme editor's logic. It keeps the game form and substitution index, pushes the form
 * into the view's scheme panel, and answers menu actions with dialogs that change the selected
 * position or the shown game phase. The panel owns the selection, the current phase and the edited
 * flag; this presenter reads them and sets the flag after coordinate or settings edits.
 * fillModelFromUi uses that flag to mark an edited scheme's name before the activity builds its
 * result.
 */
package com.fa13.android.match.scheme.editor;

import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.api.SchemeViewType;
import com.fa13.model.Player;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerPosition;

public class SchemeEditorPresenter implements ISchemeEditorPresenter {

  public static final String TAG = SchemeEditorPresenter.class.getName();

  private int substitutionPositonIndex;

  private ISchemeEditorView view;
  private GameForm gameForm;


  public SchemeEditorPresenter(final ISchemeEditorView view) {
    this.view = view;
  }

  @Override
  public GameForm getGameForm() {
    return gameForm;
  }

  @Override
  public void setGameForm(GameForm form) {
    // The panel is called only when a different form object arrives, so passing the same form
    // again does not reach it.
    if (gameForm != form) {
      this.gameForm = form;
      view.getSchemePanel().setGameForm(form);
    }
  }

  @Override
  public ISchemeEditorView getView() {
    return view;
  }

  @Override
  public void bindView() {
    // Installs the callback declared at the end of the class; unbindView replaces it with null.
    view.getSchemePanel().setSchemeCallback(schemeCallback);
  }

  @Override
  public void unbindView() {
    view.getSchemePanel().setSchemeCallback(null);
  }

  @Override
  public void fillUiFromModel() {

  }

  /**
   * gameForm must be set, and when the scheme was edited its name must be non-null. An edited
   * scheme gets the "M-" prefix once: "4-4-2" becomes "M-4-4-2", while "M-4-4-2" stays as it is;
   * an unedited scheme keeps its name.
   */
  @Override
  public void fillModelFromUi() {
    Log.d(TAG, "fillModelFromUi...");
    if (view.getSchemePanel().isSchemeWasEdited()) {
      Log.d(TAG, "scheme was changed!");
      if (!gameForm.getSchemeName().startsWith("M-")) {
        String newName = "M-" + gameForm.getSchemeName();
        gameForm.setSchemeName(newName);
      }
    }
    Log.d(TAG, "schemeName = " + gameForm.getSchemeName());
  }

  @Override
  public void onPlayerSettings() {
    // Needs a selected position on the panel; otherwise a toast is shown and no dialog opens.
    PlayerPosition p = view.getSchemePanel().getSelectedPosition();
    if (p == null) {
      Toast.makeText(view.asActivity(), R.string.player_is_not_choosen, Toast.LENGTH_SHORT).show();
      return;
    }
    // The player is looked up by the position's number; when none is found the dialog shows the
    // "not chosen" text in its header.
    Player player = Fa13App.get().getPlayerByNumber(p.getNumber());
    view.createPlayerSettingsDialog(view.getSchemePanel().getSchemeType(), player, p);
  }

  @Override
  public void onGamePhaseChange() {
    final CharSequence[] items = {
      SchemeViewType.ATTACK.getLocalizedString(),
      SchemeViewType.DEFENCE.getLocalizedString(),
      SchemeViewType.FREEKICKS.getLocalizedString()};
   AlertDialog.Builder builder = new AlertDialog.Builder(view.asActivity());
    // Preselects the entry for the panel's phase, in the same 0, 1, 2 order as items; 1 (defence)
    // remains for any other phase.
    int selected = 1;
    builder.setTitle(R.string.GamePhase);

    switch(view.getSchemePanel().getSchemeType()) {
      case ATTACK:
        selected = 0;
        break;
      case DEFENCE:
        selected = 1;
        break;
      case FREEKICKS:
        selected = 2;
        break;
    }
    builder.setSingleChoiceItems(items, selected,
      new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int item) {
          // The clicked index maps back through the same order. The subtitle is set to the phase
          // name first so that addTeamToSubtitle can prefix the team to it.
          SchemeViewType t = SchemeViewType.DEFENCE;
          switch (item) {
            case 0:
              t = SchemeViewType.ATTACK;
              break;
            case 1:
              t = SchemeViewType.DEFENCE;
              break;
            case 2:
              t = SchemeViewType.FREEKICKS;
              break;
          }
          view.asActivity().getSupportActionBar().setSubtitle(items[item]);
          view.getSchemePanel().setSchemeType(t);
          view.addTeamToSubtitle();
          dialog.dismiss();
      }}).create().show();
  }

  @Override
  public void onPlayerCoordsChange() {
    final SchemePanel panel = view.getSchemePanel();
    final PlayerPosition p = panel.getSelectedPosition();
    if (p == null) {
      Toast.makeText(view.asActivity(), R.string.player_is_not_choosen, Toast.LENGTH_SHORT).show();
      return;
    }
    // Both fields start at the panel's current values for the selected position.
    final EditText etX = createCoordEditor("X", panel.getPosX(p));
    final EditText etY = createCoordEditor("Y", panel.getPosY(p));
    LinearLayout layout = new LinearLayout(view.asActivity());
    layout.addView(etX);
    layout.addView(etY);
    new AlertDialog.Builder(view.asActivity())
      .setTitle(R.string.player_coords)
      .setView(layout)
      .setPositiveButton(android.R.string.ok, (dialog, which) -> {
          int x = readCoord(etX, panel.getPosX(p));
          int y = readCoord(etY, panel.getPosY(p));
          // The fields hold the panel's screen axes; in portrait the setters take them swapped, as a drag does.
          panel.setPosX(p, panel.isPortrait() ? y : x);
          panel.setPosY(p, panel.isPortrait() ? x : y);
          // The edited flag makes the activity return the form and makes fillModelFromUi prefix
          // the name; invalidate redraws the player at the new spot.
          panel.setSchemeWasEdited(true);
          panel.invalidate();
      })
      .setNegativeButton(R.string.cancel, null)
      .show();
  }

  private EditText createCoordEditor(String hint, int value) {
    EditText editor = new EditText(view.asActivity());
    editor.setInputType(InputType.TYPE_CLASS_NUMBER);
    editor.setHint(hint);
    editor.setText(String.valueOf(value));
    // Width 0 with weight 1 makes the two fields share the row equally.
    editor.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    return editor;
  }

  /** An emptied field keeps the old value. */
  private static int readCoord(EditText editor, int oldValue) {
    String text = editor.getText().toString();
    // Number input keeps the field to digits, but a value beyond int range still makes parseInt
    // throw NumberFormatException.
    return text.isEmpty() ? oldValue : Integer.parseInt(text);
  }

  @Override
  public boolean isSchemeChanged() {
    // Reads the panel's flag, which this class also sets after coordinate and settings changes.
    return view.getSchemePanel().isSchemeWasEdited();
  }

  @Override
  public void onPlayerSettingsChanged(PlayerPosition position) {
    // The dialog has already written into the position, so only the edited flag and a redraw
    // remain to be done here.
    view.getSchemePanel().setSchemeWasEdited(true);
    view.getSchemePanel().invalidate();
  }

  @Override
  public void setSubstitutionPositionIndex(int index) {
    // Stored for the activity, which returns it in the result as coord_sub_position.
    substitutionPositonIndex = index;
  }

  @Override
  public int getSubstitutionPositionIndex() {
    return substitutionPositonIndex;
  }

  // no-op callback for scheme panel events
  SchemePanel.ISchemeCallback schemeCallback = position -> {};
}
