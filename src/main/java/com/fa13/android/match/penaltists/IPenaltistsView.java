/*
 * Contract for the penalty-takers view; PenaltistsPresenter.bindView calls initSpinners to build
 * its player selectors.
 */
package com.fa13.android.match.penaltists;

import com.fa13.android.api.IAndroidBaseView;
import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.android.api.IMvpView;

public interface IPenaltistsView extends IMvpView<IPenaltistsPresenter>, IHasUiModelBinding, IAndroidBaseView {
    void initSpinners();
}
