/*
 * Lets the user pick a team type with radio buttons and then a team name from an autocomplete
 * field. The activity inflates the layout, finds the widgets and exposes them through
 * IChooseTeamView; ChooseTeamPresenter, created last in onCreate, attaches every listener and sets
 * the result. The presenter finishes the activity with RESULT_OK or RESULT_CANCELED, so the caller
 * reads the choice from the returned intent.
 */
package com.fa13.android.choose_team;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fa13.android.R;
import com.fa13.android.api.TeamType;

/**
 * Activity to choose a team and its type (club, world, world U21)
 */

public class ChooseTeamActivity extends AppCompatActivity implements IChooseTeamView {

  public static final String TAG = ChooseTeamActivity.class.getName();

  private ChooseTeamPresenter presenter;

  private AutoCompleteTextView actvTeam;
  private RadioGroup rgTeamType;
  private Button bApplyTeam;
  private TextView tvChooseTeamHint;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.d(TAG, "ChooseTeamActivity.onCreate...");

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_choose_team);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar ab = getSupportActionBar();
    // The Up arrow shown here leads to onSupportNavigateUp below.
    ab.setDisplayHomeAsUpEnabled(true);

    actvTeam = findViewById(R.id.actv_team);
    rgTeamType = findViewById(R.id.rg_team_type);
    bApplyTeam = findViewById(R.id.b_apply_team);
    tvChooseTeamHint = findViewById(R.id.tv_choose_team_hint);

    // Must follow every findViewById above, because the presenter's constructor immediately
    // registers listeners on these widgets and fills the UI from the current radio selection.
    presenter = new ChooseTeamPresenter(this);
  }

  @Override
  protected void onDestroy() {
    Log.d(TAG, "ChooseTeamActivity.onDestroy...");

    super.onDestroy();
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Up navigation closes the screen without calling setResult, so the caller receives the
    // default cancelled result.
    finish();
    return super.onSupportNavigateUp();
  }

  // IChooseTeamView impl
  @Override
  public AutoCompleteTextView getTeamEditor() {
    return actvTeam;
  }

  @Override
  public TextView getChooseTeamHint() {
    return tvChooseTeamHint;
  }

  @Override
  public RadioGroup getTeamTypeRadioGroup() {
    return rgTeamType;
  }

  @Override
  public Button getApplyTeamButton() {
    return bApplyTeam;
  }

  @Override
  public TeamType getTeamType() {
    TeamType result = null;
    // getCheckedRadioButtonId returns -1 when nothing is checked, which falls to the default
    // branch and yields null; the presenter treats null as "no type chosen yet".
    int selectedRadioId = rgTeamType.getCheckedRadioButtonId();
    switch (selectedRadioId) {
      case R.id.rb_club:
        result = TeamType.CLUB;
        break;
      case R.id.rb_world:
        result = TeamType.WORLD;
        break;
      case R.id.rb_world_u21:
        result = TeamType.WORLD_U21;
        break;
      default:
        break;
    }
    return result;
  }

  @Override
  public Activity asActivity() {
    return this;
  }
}
