/*
 * Registration view contract, tying the screen to its registration presenter through the MVP view
 * base.
 */
package com.fa13.android.register;

import com.fa13.android.api.IMvpView;

public interface IRegisterView extends IMvpView<IRegisterPresenter> {
}
