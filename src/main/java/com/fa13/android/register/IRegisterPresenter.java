/*
 * Registration presenter contract: the MVP presenter base plus view binding and a register action.
 */
package com.fa13.android.register;

import com.fa13.android.api.IHasBindableView;
import com.fa13.android.api.IMvpPresenter;

public interface IRegisterPresenter extends IMvpPresenter<IRegisterView>, IHasBindableView {
    void onRegister();
}
