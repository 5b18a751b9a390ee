/*
 * Hosts the scheme editor screen. It receives a game form and a coordinate-substitution index
 * through its intent, hands them to a SchemeEditorPresenter, and routes menu items and the player
 * settings dialog's result to that presenter. The presenter's scheme callback is installed in
 * onStart and removed in onStop. On Back or Up the presenter first updates the scheme name, then
 * the activity writes the edit flag into the result intent, together with the edited form data
 * when the scheme was edited.
 */
package com.fa13.android.match.scheme.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.activities.Fa13BaseActivity;
import com.fa13.android.api.SchemeViewType;
import com.fa13.model.Player;
import com.fa13.model.Team;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerPosition;

public class SchemeEditorActivity extends Fa13BaseActivity implements ISchemeEditorView {

  public final static String TAG = SchemeEditorActivity.class.getName();
  private static final String DLG_PLAYER_SETTINGS = "DLG_PLAYER_SETTINGS";
  private static final String PROP_GAME_FORM = "GAME_FORM";
  private static final String PROP_SUB_POSITION = "SUB_POSITION";

  private ISchemeEditorPresenter presenter;
  private SchemePanel schemePanel;

  /**
   * The index is stored as a serializable Integer and read back in onCreate with getIntExtra under
   * the same key.
   */
  public static Intent newIntent(Context context, GameForm gameForm, int subPositionIndex) {
    Bundle dataBundle = new Bundle();
    dataBundle.putSerializable(PROP_GAME_FORM, gameForm);
    dataBundle.putSerializable(PROP_SUB_POSITION, subPositionIndex);
    Intent intent = new Intent(context, SchemeEditorActivity.class);
    intent.putExtras(dataBundle);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.d(TAG, "onCreate...");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_scheme_editor);

    // The panel must be found before the presenter is created and given the form, because
    // setGameForm passes the form straight to the view's panel.
    schemePanel = findViewById(R.id.id_scheme_panel);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // The subtitle starts at the attack phase name, and addTeamToSubtitle then prefixes the team
    // name.
    getSupportActionBar().setSubtitle(R.string.gamePhase_attack);
    addTeamToSubtitle();

    presenter = new SchemeEditorPresenter(this);
    // Without extras the presenter keeps a null form and its index stays at the int default 0.
    if (getIntent().getExtras() != null) {
      GameForm gameForm = (GameForm)getIntent().getSerializableExtra(PROP_GAME_FORM);
      presenter.setGameForm(gameForm);
      // -1 is used when the index extra is absent.
      int subPositionIndex = getIntent().getIntExtra(PROP_SUB_POSITION, -1);
      presenter.setSubstitutionPositionIndex(subPositionIndex);
    }
  }

  @Override
  protected void onStart() {
    Log.d(TAG, "onStart...");
    super.onStart();
    // Binding here and unbinding in onStop keeps the panel's callback installed only while the
    // activity is started.
    presenter.bindView();
    presenter.fillUiFromModel();
  }

  @Override
  protected void onResume() {
    Log.d(TAG, "onResume...");
    super.onResume();
  }

  @Override
  protected void onPause() {
    Log.d(TAG, "onPause...");
    super.onPause();
  }

  @Override
  protected void onStop() {
    Log.d(TAG, "onStop...");
    super.onStop();
    presenter.unbindView();
  }

  @Override
  public void onBackPressed() {
    // fillModelFromUi runs before prepareResult, so a renamed "M-" scheme name is what ends up in
    // the result. Back finishes the activity, so the result is set before that.
    presenter.fillModelFromUi();
    prepareResult();
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    Log.d(TAG, "onDestroy...");
    super.onDestroy();
  }

  @Override
  public boolean onSupportNavigateUp() {
    Log.d(TAG, "onSupportNavigateUp...");
    // Up navigation does the same as Back before finish.
    presenter.fillModelFromUi();
    prepareResult();
    finish();
    return true;
  }

  /**
   * scheme_changed is always sent. The name, first-team data, substitution index and active
   * coordinate substitution are added only when the panel reports an edit, so an unedited scheme
   * returns just the flag, still with RESULT_OK.
   */
  private void prepareResult() {
    Intent intent = new Intent();
    intent.putExtra("scheme_changed", presenter.isSchemeChanged());
    if (presenter.isSchemeChanged()) {
      intent.putExtra("scheme_name", presenter.getGameForm().getSchemeName());
      intent.putExtra("scheme_details", presenter.getGameForm().getFirstTeam());
      intent.putExtra("coord_sub_position", presenter.getSubstitutionPositionIndex());
      intent.putExtra("scheme_position", presenter.getGameForm().getActiveCoordSubstitution());
    }
    setResult(RESULT_OK, intent);
  }

  @Override
  public ISchemeEditorPresenter getPresenter() {
    return presenter;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.scheme_editor_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      // Each menu item maps to one presenter action; any other item goes to the base class.
      case R.id.mi_sch_editor_game_phase:
        presenter.onGamePhaseChange();
        return true;
      case R.id.mi_sch_editor_plr_coords:
        presenter.onPlayerCoordsChange();
        return true;
      case R.id.mi_sch_editor_plr_settings:
        presenter.onPlayerSettings();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public SchemePanel getSchemePanel() {
    return schemePanel;
  }

  @Override
  public void createPlayerSettingsDialog(SchemeViewType t, Player player, PlayerPosition position) {
    // The listener forwards the dialog's OK to the presenter, which marks the scheme edited and
    // redraws the panel.
    PlayerSettingsDialogFragment dlg = PlayerSettingsDialogFragment.
        newInstance(t, player, position, new PlayerSettingsDialogFragment.IPlayerSettingsResultListener() {
      @Override
      public void playerSettingsChoosen(PlayerPosition chosenPosition) {
        presenter.onPlayerSettingsChanged(chosenPosition);
      }
    });
    dlg.show(getSupportFragmentManager(), DLG_PLAYER_SETTINGS);
  }

  @Override
  public void addTeamToSubtitle() {
    // Builds on the current subtitle, so it must follow each subtitle reset; two calls in a row
    // would prefix the team name twice. With no team the subtitle is left as is.
    String subtitle = getSupportActionBar().getSubtitle().toString();
    Team team = Fa13App.get().getTeam();
    if (team != null) {
      subtitle = team.getName() + ": " + subtitle;
      getSupportActionBar().setSubtitle(subtitle);
    }
  }

  @Override
  public AppCompatActivity asActivity() {
    return this;
  }
}
