/*
 * Presenter contract for the tactics screen, joining game-form access, MVP view binding and
 * UI–model syncing.
 */
package com.fa13.android.match.tactics;

import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.android.api.IMvpPresenter;
import com.fa13.android.match.IHasGameForm;

public interface ITacticsPresenter extends IHasGameForm, IMvpPresenter<ITacticsView>, IHasUiModelBinding {
}
