/*
 * Lists what the scheme editor presenter needs from its screen: the scheme panel it edits, a way
 * to open the per-player settings dialog, re-prefixing the action bar subtitle with the team name,
 * and the hosting activity for dialogs and toasts.
 */
package com.fa13.android.match.scheme.editor;

import androidx.appcompat.app.AppCompatActivity;

import com.fa13.android.api.IMvpView;
import com.fa13.android.api.SchemeViewType;
import com.fa13.model.Player;
import com.fa13.model.game.PlayerPosition;

public interface ISchemeEditorView extends IMvpView<ISchemeEditorPresenter> {

  SchemePanel getSchemePanel();
  void createPlayerSettingsDialog(SchemeViewType t, Player player, PlayerPosition position);
  void addTeamToSubtitle();
  AppCompatActivity asActivity();
}
