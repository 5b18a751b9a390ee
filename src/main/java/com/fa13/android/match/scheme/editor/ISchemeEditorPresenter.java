/*
 * Declares the scheme editor presenter's contract: the menu actions for player settings, game
 * phase and coordinates, the edited-scheme flag that decides which result extras the activity
 * sends back, and the coordinate-substitution index carried through the editor.
 */
package com.fa13.android.match.scheme.editor;

import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.android.api.IMvpPresenter;
import com.fa13.android.match.IHasGameForm;
import com.fa13.model.game.PlayerPosition;

public interface ISchemeEditorPresenter
        extends IMvpPresenter<ISchemeEditorView>,
                IHasUiModelBinding,
                IHasGameForm {
  void onPlayerSettings();

  void onGamePhaseChange();

  void onPlayerCoordsChange();

  boolean isSchemeChanged();

  void onPlayerSettingsChanged(PlayerPosition position);

  void setSubstitutionPositionIndex(int index);

  int getSubstitutionPositionIndex();
}
