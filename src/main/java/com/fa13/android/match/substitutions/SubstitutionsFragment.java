/*
 * Hosts the substitutions screen: a priority spinner, a ViewPager with one card per filled
 * substitution of the game form, and buttons to add, delete or copy a substitution. onCreate makes
 * the presenter and hands it the game form from the arguments. onCreateView then builds the pager
 * from that form; onStart binds the presenter and fills the UI, and onStop writes the priority
 * back before unbinding. Cards write their edits straight into the form's PlayerSubstitution
 * objects, and the coordinate editor's result is passed on to the presenter.
 */
package com.fa13.android.match.substitutions;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fa13.android.Fa13AndroidUtils;
import com.fa13.android.Fa13Consts;
import com.fa13.android.R;
import com.fa13.android.activities.Fa13BaseFragment;
import com.fa13.android.match.scheme.editor.SchemeEditorActivity;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerSubstitution;
import com.fa13.model.game.SubstitutionPreferences;

import java.util.ArrayList;
import java.util.List;

public class SubstitutionsFragment extends Fa13BaseFragment implements ISubstitutionsView {

    public static final String TAG = SubstitutionsFragment.class.getName();

    /**
     * Argument key under which newInstance stores the serialized game form.
     */
    private static final String PROP_GAME_FORM = "GAME_FORM";

    private ISubstitutionsPresenter presenter;

/* Layout fields: begin */
    private Spinner sPriority;
    private Button bAdd;
    private Button bDelete;
    private Button bCopy;
    private ViewPager vpPlayerSub;
/* Layout fields: end */

    public static SubstitutionsFragment newInstance(final GameForm gameForm) {
        final SubstitutionsFragment fragment = new SubstitutionsFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(PROP_GAME_FORM, gameForm);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_substitutions, container, false);
        sPriority = root.findViewById(R.id.s_subp_priority);
        bAdd = root.findViewById(R.id.b_subp_add);
        bDelete = root.findViewById(R.id.b_subp_delete);
        bCopy = root.findViewById(R.id.b_subp_copy);
        vpPlayerSub = root.findViewById(R.id.vp_player_sub);
        // initViewPager reads presenter.getGameForm(), so this relies on onCreate having run first
        // with a game form in the arguments.
        initViewPager();
        initPrioritySpinner();
        // notifyDataSetChanged rebuilds every page (see getItemPosition) before the pager moves to
        // the index the presenter returned.
        bAdd.setOnClickListener(v -> {
            final int index = presenter.addSubstitution();
            Log.d(TAG, "addSubstitution = " + index);
            vpPlayerSubAdapter.notifyDataSetChanged();
            vpPlayerSub.setCurrentItem(index);
        });
        bDelete.setOnClickListener(v -> {
            // Deletes the page on screen; the returned index is the page to show afterwards.
            final int index = presenter.deleteSubstitution(vpPlayerSub.getCurrentItem());
            Log.d(TAG, "deleteSubstitution = " + index);
            vpPlayerSubAdapter.notifyDataSetChanged();
            vpPlayerSub.setCurrentItem(index);
        });
        bCopy.setOnClickListener(v -> {
            // A new substitution, as Add makes one, holding the shown one's values; none without a free slot.
            final PlayerSubstitution shown = presenter.getFilledSubstitution(vpPlayerSub.getCurrentItem());
            // The index from addSubstitution serves both as the array slot to copy into and as the
            // pager page to show.
            final int index = shown == null ? -1 : presenter.addSubstitution();
            if (index == -1) return;
            presenter.getGameForm().getSubstitutions()[index].copyFrom(shown);
            vpPlayerSubAdapter.notifyDataSetChanged();
            vpPlayerSub.setCurrentItem(index);
        });
        return root;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SubstitutionsPresenter(this);
        if (getArguments() != null) {
            presenter.setGameForm((GameForm) getArguments().getSerializable(PROP_GAME_FORM));
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart...");
        super.onStart();
        // Binding comes before filling, and in onStop filling the model comes before unbinding, so
        // the presenter has the view attached whenever it syncs.
        presenter.bindView();
        presenter.fillUiFromModel();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop...");
        super.onStop();
        // Only the priority is read here; the cards have already written their edits into the
        // model as they happened.
        presenter.fillModelFromUi();
        presenter.unbindView();
    }

    @Override
    public void fillUiFromModel() {
        // The spinner holds the enum's toString values, so the current preference is selected by
        // that string.
        String subPref = presenter.getGameForm().getSubstitutionPreferences().toString();
        Fa13AndroidUtils.setSpinnerValue(sPriority, subPref);
        // The form's array is handed to the adapter again, so the pager shows this form's
        // substitutions.
        vpPlayerSubAdapter.setPlayerSubstitutions(presenter.getGameForm().getSubstitutions());
        vpPlayerSubAdapter.notifyDataSetChanged();
    }

    @Override
    public void fillModelFromUi() {
        // Relies on resolveByLocalizedName accepting the toString values the spinner was filled
        // with.
        final SubstitutionPreferences pref = SubstitutionPreferences.resolveByLocalizedName(sPriority.getSelectedItem().toString());
        presenter.getGameForm().setSubstitutionPreferences(pref);
    }

    @Override
    public ISubstitutionsPresenter getPresenter() {
        return presenter;
    }

    /**
     * Created in onCreateView and reused for every later refresh.
     */
    private PlayerSubstitutionPagerAdapter vpPlayerSubAdapter;
    private void initViewPager() {
        vpPlayerSubAdapter = new PlayerSubstitutionPagerAdapter(presenter.getGameForm().getSubstitutions());
        vpPlayerSub.setAdapter(vpPlayerSubAdapter);
    }

    public class PlayerSubstitutionPagerAdapter extends PagerAdapter implements PlayerSubstitutionCardView.IPlayerSubstitutionCardCallback {

        /**
         * The game form's substitution slots; null entries are empty slots and get no page.
         */
        private PlayerSubstitution[] playerSubstitutions;

        public PlayerSubstitutionPagerAdapter(final PlayerSubstitution[] playerSubstitutions) {
            this.playerSubstitutions = playerSubstitutions;
        }

        @Override
        public int getCount() {
            // Example: slots [a, null, b] give a count of 2; which substitution each page shows is
            // decided by presenter.getFilledSubstitution.
            int cnt = 0;
            for (PlayerSubstitution ps : playerSubstitutions) {
                if (ps != null) cnt++;
            }
            return cnt;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes each notifyDataSetChanged destroy and recreate every
            // page, so no card keeps showing the substitution that sat at its position before an
            // add, delete or copy.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            Log.d(TAG, "instantiateItem=" + position);
            final PlayerSubstitutionCardView cardView = new PlayerSubstitutionCardView(getContext());
            cardView.setModel(presenter.getFilledSubstitution(position));
            cardView.initSpinners(presenter.getTimeList(), presenter.getScoresDiffList(), presenter.getPlayersList());
            cardView.fillUiFromModel();
            cardView.setCallback(this);
            container.addView(cardView);
            return cardView;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            Log.d(TAG, "destroyItem=" + position);
            container.removeView((View) object);
        }

        public PlayerSubstitution[] getPlayerSubstitutions() {
            return playerSubstitutions;
        }

        public void setPlayerSubstitutions(final PlayerSubstitution[] playerSubstitutions) {
            this.playerSubstitutions = playerSubstitutions;
        }

        @Override
        public void onCoordsEdit(final PlayerSubstitution model) {
            presenter.getGameForm().setActiveCoordSubstitution(model);
            final int index = presenter.indexOf(model);
            final Intent coordinatesEditorIntent = SchemeEditorActivity.newIntent(getActivity(), presenter.getGameForm(), index);
            startActivityForResult(coordinatesEditorIntent, Fa13Consts.REQUEST_SCHEME_EDITOR);
        }
    }


    /**
     * Items are the three preferences' toString values in this fixed order; the spinner shows the
     * first until fillUiFromModel selects the saved one.
     */
    private void initPrioritySpinner() {
        List<String> list = new ArrayList<>();
        list.add(SubstitutionPreferences.BY_POSITION.toString());
        list.add(SubstitutionPreferences.BY_STRENGTH.toString());
        list.add(SubstitutionPreferences.BY_FUTURE_SUB.toString());
        ArrayAdapter dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_training_points, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sPriority.setAdapter(dataAdapter);
    }

    @Override
    public void initSpinners() {
        initPrioritySpinner();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.d(TAG, "onActivityResult...");
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResultDone(requestCode, resultCode, data);
    }

}
