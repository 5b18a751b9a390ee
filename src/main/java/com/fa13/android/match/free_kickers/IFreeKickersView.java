/*
 * Contract for the free-kick takers view; the presenter can ask it to set up its player spinners
 * through initSpinners.
 */
package com.fa13.android.match.free_kickers;

import com.fa13.android.api.IAndroidBaseView;
import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.android.api.IMvpView;

public interface IFreeKickersView extends IMvpView<IFreeKickersPresenter>, IHasUiModelBinding, IAndroidBaseView {
    void initSpinners();
}
