package com.fa13.android.club;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fa13.android.api.IMvpView;

/*
    The View. A passive interface that exposes the widgets that display
    club data; the Presenter fills them.
 */
public interface IClubInfoView extends IMvpView<IClubInfoPresenter> {

    /**
     * Getters hand out the widgets themselves, so the presenter sets texts directly.
     */
    TextView getClubNameView();
    TextView getClubCityView();
    TextView getClubManagerView();
    TextView getClubRatingView();
    TextView getClubBumView();
    TextView getClubChampView();
    TextView getClubBalanceView();
    ViewPager getViewPager();
    ImageView getClubLogoView();
    /**
     * Gives the presenter the hosting activity for work needing one.
     */
    FragmentActivity asActivity();
}
