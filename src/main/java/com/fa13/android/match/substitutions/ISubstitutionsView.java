/*
 * View side of the substitutions screen: it syncs its widgets with the model and can rebuild its
 * spinners.
 */
package com.fa13.android.match.substitutions;

import com.fa13.android.api.IAndroidBaseView;
import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.android.api.IMvpView;

public interface ISubstitutionsView extends IMvpView<ISubstitutionsPresenter>, IHasUiModelBinding, IAndroidBaseView  {

    void initSpinners();
}
