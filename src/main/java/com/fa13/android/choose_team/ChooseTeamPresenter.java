/*
 * A type change reloads the autocomplete suggestions from the matching team map, and each
 * suggestion pick recomputes which widgets are visible. The apply button returns the chosen name,
 * id and type to the caller. teamMap, keyed by display name with the team id as value, is the
 * state these steps share: onChangeTeamType replaces it for each non-null type, and updateUI and
 * onApplyTeam read it.
 */
package com.fa13.android.choose_team;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fa13.android.R;
import com.fa13.android.api.TeamType;
import com.fa13.model.Teams;

import java.util.Map;

/**
 * Presenter for team choosing activity logic (using contract-view)
 */

public class ChooseTeamPresenter {

  private IChooseTeamView view;

  private ArrayAdapter<String> actvAdapter;
  private Map<String, String> teamMap;

  public ChooseTeamPresenter(IChooseTeamView view) {
    this.view = view;

    // One adapter is reused for all team types; onChangeTeamType clears and refills it instead of
    // creating a new one.
    actvAdapter = new ArrayAdapter<>(view.asActivity(),android.R.layout.simple_list_item_1);

    view.getTeamTypeRadioGroup().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        onChangeTeamType();
      }
    });

    view.getApplyTeamButton().setOnClickListener(clickedView -> onApplyTeam());

    view.getTeamEditor().setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        updateUI();
      }
    });

    // Initial pass so that visibility and suggestions match whichever radio button is checked when
    // the screen opens.
    onChangeTeamType();
  }

  private void onApplyTeam() {
    String teamName = view.getTeamEditor().getText().toString();
    String teamId;
    if (teamName != null && !teamName.isEmpty()) {
      // Only an exact key match yields an id; a partly typed or edited name maps to null and
      // counts as no choice.
      teamId = teamMap.get(teamName);
      Log.i("AUTOCOMPLETE","teamName,id="+teamName+","+teamId);
    } else {
      teamId = null;
    }
    if (teamId == null) {
      // The activity is finished in both branches; here the caller gets RESULT_CANCELED with an
      // empty intent.
      Toast.makeText(view.asActivity().getBaseContext(),R.string.team_is_not_choosen,Toast.LENGTH_LONG).show();
      Intent returnIntent = new Intent();
      view.asActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
      view.asActivity().finish();
    } else {
      Intent returnIntent = new Intent();
      returnIntent.putExtra("TEAM_NAME", teamName);
      returnIntent.putExtra("TEAM_ID", teamId);
      returnIntent.putExtra("TEAM_TYPE", view.getTeamType());
      view.asActivity().setResult(Activity.RESULT_OK, returnIntent);
      view.asActivity().finish();
    }
  }

  public void updateUI() {
    String teamName = view.getTeamEditor().getText().toString();
    String teamId = (teamName==null || teamName.isEmpty()?null:teamMap.get(teamName));
    boolean isTeamChoosen = (teamId!=null);
    // Example: with type WORLD and text equal to a key of the world map the button shows; one more
    // typed character makes the lookup return null and hides it.
    view.getApplyTeamButton().setVisibility(isTeamChoosen?View.VISIBLE:View.GONE);
    view.getTeamEditor().setVisibility(view.getTeamType()==null?View.GONE:View.VISIBLE);
    view.getChooseTeamHint().setVisibility(view.getTeamType()==null?View.GONE:View.VISIBLE);
  }

  public void onChangeTeamType() {
    // Cleared first, so a name from the previous type's map never stays entered; this also happens
    // when no type is checked.
    view.getTeamEditor().setText("");
    TeamType tt = view.getTeamType();
    if (tt==null) {
      updateUI();
      return;
    }
    switch(tt) {
      case WORLD:
        teamMap = Teams.getDefaultWorldTeams();
        break;
      case WORLD_U21:
        teamMap = Teams.getDefaultWorldU21Teams();
        break;
      case CLUB:
        teamMap = Teams.getDefaultAllTeams();
        break;
    }

    actvAdapter.clear();
    actvAdapter.addAll(teamMap.keySet());
    view.getTeamEditor().setAdapter(actvAdapter);

    updateUI();
  }

}
