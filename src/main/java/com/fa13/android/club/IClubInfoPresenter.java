/*
 * Presenter contract for the club screen: binding, unbinding and refreshing its view.
 */
package com.fa13.android.club;

import com.fa13.android.api.IMvpPresenter;

public interface IClubInfoPresenter extends IMvpPresenter<IClubInfoView> {
    void bindView();
    void unbindView();
    void fillUiFromModel();
}
