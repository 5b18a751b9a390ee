/*
 * Hosts the "My club" header (logo, name, city, manager, rating, balance, competitions) and a
 * ViewPager of three detail pages, leaving all data work to ClubInfoPresenter. The lifecycle sets
 * the call order the presenter needs: onCreate builds it, onCreateView finds the widgets,
 * onActivityCreated binds the pager and registers model listeners, onStart fills the header from
 * the app model, and onDestroy unregisters and drops the view. The getters return the widgets
 * found in onCreateView, so they are null before that callback.
 */
package com.fa13.android.club;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fa13.android.R;

/**
 * "Club info" supervisor subscreen (fragment): shows basic UI elements
 * of "My club" screen and wraps ViewPager with tab details ("Infrastructure"+"Personnal"+"Other team info")
 */
public class ClubInfoFragment extends Fragment implements IClubInfoView {

    public static final String TAG = ClubInfoFragment.class.getName();

    private IClubInfoPresenter presenter;

    private ImageView ivClubLogo;
    private TextView tvClubName;
    private TextView tvClubCity;
    private TextView tvClubManager;
    private TextView tvClubRating;
    private TextView tvClubBum;
    private TextView tvClubBalance;
    private TextView tvClubChamp;
    private ViewPager vpClubInfo;


    /**
     * The arguments are an empty Bundle; nothing reads any value from them.
     */
    public static ClubInfoFragment newInstance() {
        ClubInfoFragment fragment = new ClubInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ClubInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // nothing
        }
        // Created before the views exist; the constructor only stores this view, and widgets are
        // touched later from bindView and fillUiFromModel.
        presenter = new ClubInfoPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_club_info, container, false);

        ivClubLogo = view.findViewById(R.id.iv_club_info_logo);
        tvClubName = view.findViewById(R.id.tv_clubi_clubName);
        tvClubCity = view.findViewById(R.id.tv_clubi_city);
        tvClubManager = view.findViewById(R.id.tv_clubi_manager);
        tvClubRating = view.findViewById(R.id.tv_clubi_rating);
        tvClubBum = view.findViewById(R.id.tv_clubi_bum);
        tvClubBalance = view.findViewById(R.id.tv_clubi_balance);
        tvClubChamp = view.findViewById(R.id.tv_clubi_champ);

        vpClubInfo = view.findViewById(R.id.vp_club_info);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding needs the ViewPager found in onCreateView; this fragment's child fragment
        // manager backs the pager adapter.
        presenter.bindView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen reloads the header from the current
        // model even without a change notification.
        presenter.fillUiFromModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with bindView in onActivityCreated: removes the app-level listeners so the
        // presenter stops refreshing this fragment, and drops its view reference.
        presenter.unbindView();
    }

    /* *********************
     *   IClubInfoView IMPL
     * *********************
    */
    @Override
    public IClubInfoPresenter getPresenter() {
        return presenter;
    }

    @Override
    public ImageView getClubLogoView() {
        return ivClubLogo;
    }

    @Override
    public TextView getClubNameView() {
        return tvClubName;
    }

    @Override
    public TextView getClubCityView() {
        return tvClubCity;
    }

    @Override
    public TextView getClubManagerView() {
        return tvClubManager;
    }

    @Override
    public TextView getClubRatingView() {
        return tvClubRating;
    }

    @Override
    public TextView getClubBumView() {
        return tvClubBum;
    }

    @Override
    public TextView getClubBalanceView() {
        return tvClubBalance;
    }

    @Override
    public TextView getClubChampView() {
        return tvClubChamp;
    }

    @Override
    public FragmentActivity asActivity() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }

    @Override
    public ViewPager getViewPager() {
        return vpClubInfo;
    }

}
