package com.fa13.android.choose_team;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fa13.android.api.TeamType;

/**
 * View contract of the team choosing screen
 */
public interface IChooseTeamView {
  /**
   * All four widgets must already exist when the presenter is constructed, because it attaches
   * listeners to them there.
   */
  AutoCompleteTextView getTeamEditor();
  RadioGroup getTeamTypeRadioGroup();
  Button getApplyTeamButton();
  TextView getChooseTeamHint();
  // returns current team type; if no team_type is choosen -> returns null;
  TeamType getTeamType();
  // utility to call from Presenter as Activity to get context, or to setResult and finish(...)
  Activity asActivity();
}
