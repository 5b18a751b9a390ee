/*
 * Shows the user's team as a scrollable list of players and lets a long press assign the pressed
 * player to a lineup or bench slot of the game form. The fragment builds a SquadPresenter in
 * onCreate, gives it the serialized game form from its arguments, and asks it to fill the list
 * once the view is built. The presenter pushes players and rest days into the inner adapter. Each
 * row holder renders one player's stats and colors the row by whether the game form lists that
 * player in the lineup or on the bench. Choosing a slot in the dialog edits the game form through
 * the presenter, which then rebinds the list.
 */
package com.fa13.android.match.squad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fa13.android.Fa13App;
import com.fa13.android.R;
import com.fa13.android.activities.Fa13BaseFragment;
import com.fa13.android.api.RecyclerViewClickListener;
import com.fa13.android.api.RecyclerViewTouchListener;
import com.fa13.model.Player;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerPosition;

import java.text.NumberFormat;
import java.util.List;

public class SquadFragment extends Fa13BaseFragment implements ISquadView {
    public static final String TAG = SquadFragment.class.getName();
    /**
     * Bundle key under which newInstance stores the game form and onCreate reads it back.
     */
    private static final String PROP_GAME_FORM = "GAME_FORM";
    // region Properties
    private SquadPlayerAdapter adapter = new SquadPlayerAdapter();
    /**
     * Created in onCreate, which runs before onCreateView, onStart and any row binding that use
     * it.
     */
    private ISquadPresenter presenter;

    private RecyclerView rvSquadList;
    // endregion

    public SquadFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param gameForm game form passed to the presenter
     * @return A new instance of fragment SquadFragment.
     */
    public static SquadFragment newInstance(GameForm gameForm) {
        SquadFragment fragment = new SquadFragment();
        Bundle args = new Bundle();
        // The bundle stores the form as a Serializable, and onCreate casts it back from the same
        // key.
        args.putSerializable(PROP_GAME_FORM, gameForm);
        fragment.setArguments(args);
        return fragment;
    }

    // region overriding activity's method
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before the arguments are read so that setGameForm has somewhere
        // to store the form; without arguments the presenter keeps a null game form.
        presenter = new SquadPresenter(this);
        if (getArguments() != null) {
            GameForm gameForm = (GameForm) getArguments().getSerializable(PROP_GAME_FORM);
            presenter.setGameForm(gameForm);
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart...");
        super.onStart();
        // Registers the presenter for team, data and app-state events each time the fragment
        // starts.
        presenter.bindView();
        presenter.fillUiFromModel();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop...");
        super.onStop();
        // The model is written back first, then the presenter stops receiving app events until the
        // next onStart.
        presenter.fillModelFromUi();
        presenter.unbindView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unbindView();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_squad, container, false);
        rvSquadList = view.findViewById(R.id.rvSquadList);
        rvSquadList
                .setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSquadList
                .setAdapter(adapter);
        // A plain tap only logs; a long press is what opens the slot dialog.
        rvSquadList.addOnItemTouchListener(new RecyclerViewTouchListener(getActivity(),
                rvSquadList, new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, final int position) {
                Log.d(TAG, "onClick...position=" + position);
            }

            @Override
            public void onLongClick(View view, int position) {
                Log.d(TAG, "onLongClick...position=" + position);
                // The adapter position indexes the same list the adapter displays, so the pressed
                // row maps to its Player; the presenter then calls back
                // createAssignPlayerToPositionDialog with that player's number.
                presenter.onSquadPlayerChoose(adapter.getListPlayers().get(position));
            }
        }));
        // Fills the list as soon as the adapter is attached; the list stays empty while the
        // presenter has no team.
        updateUI();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    // endregion
    private void updateUI() {
        // Do the actual work of filling data from model
        Log.i(TAG, "updateUI");
        presenter.updateSquad();
    }

    @Override
    public void createAssignPlayerToPositionDialog(final int playerNumber) {
        Log.d(TAG, "createAssignPlayerToPositionDialog...=" + playerNumber);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String label = getContext().getResources().getString(R.string.startup_position);
        // The scheme name is read from the GameForm singleton rather than from the presenter's
        // game form, and is appended only when it is set.
        if (GameForm.getInstance().getSchemeName() != null) {
            label = label + ": " + GameForm.getInstance().getSchemeName();
        }
        builder.setTitle(label);
        // selPos is the player's slot index: 0 to 10 for the lineup, 11 onward for the bench, or
        // -1, in which case no item starts checked.
        int selPos = presenter.getStartupPositionIndex(playerNumber);
        Log.d(TAG, "selPos=" +selPos);
        builder.setSingleChoiceItems(presenter.getStartupPositionsNames(),
                selPos, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int item){
                        Log.d(TAG, "onClick item=" + item);
                        // The clicked item index follows the same order as
                        // getStartupPositionsNames, so for example item 12 puts the player on the
                        // second bench place.
                        presenter.setPlayerStartupPositionByIndex(item, playerNumber);
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public ISquadPresenter getPresenter() {
        return presenter;
    }

    @Override
    public RecyclerView getSquadListViewer() {
        return rvSquadList;
    }

    @Override
    public SquadPlayerAdapter getSquadListAdapter() {
        return adapter;
    }

    @Override
    public AppCompatActivity asActivity() {
        // The cast requires the host activity to be an AppCompatActivity.
        return (AppCompatActivity) getActivity();
    }

    /**
     * Row holder for one player; as an inner class it reads the fragment's presenter to find the
     * game form when coloring the row.
     */
    public class SquadPlayerHolder extends RecyclerView.ViewHolder {
        public final String TAG = SquadPlayerHolder.class.getName();
        /**
         * Formats real strength with at most one fraction digit in the default locale.
         */
        private final NumberFormat nfRSila = NumberFormat.getInstance();
        private LinearLayout itemContainer;
        /**
         * Row colors are loaded from resources in the constructor; -1 marks a color that has not
         * been loaded yet.
         */
        private int clrSquadChoosen = -1;
        private int clrBenchChoosen = -1;
        private int clrSquadDisabled = -1;
        private TextView tvPlayerName;
        private TextView tvPlayerNumber;
        private TextView tvPlayerPos;
        private TextView tvPlayerPhysa;
        private TextView tvPlayerMorale;
        private TextView tvPlayerSila;
        private TextView tvPlayerRSila;
        private TextView tvPlayerAge;
        private TextView tvPlayerTalent;
        private TextView tvPlayerExp;
        private TextView tvPlayerSig;
        private TextView tvPlayerSv;
        private ImageView ivPlayerCards;
        private Player player;
        private Context context;
        public SquadPlayerHolder(View itemView, Context c) {
            super(itemView);
            // Configured once per holder, because the formatter is reused for every player bound
            // to this row.
            nfRSila.setMaximumFractionDigits(1);
            context = c;
            itemContainer = itemView.findViewById(R.id.squad_item_container);
            tvPlayerName = itemView.findViewById(R.id.squad_item_name);
            tvPlayerNumber = itemView.findViewById(R.id.squad_item_number);
            tvPlayerPos = itemView.findViewById(R.id.squad_item_pos);
            tvPlayerPhysa = itemView.findViewById(R.id.squad_item_physa);
            tvPlayerMorale = itemView.findViewById(R.id.squad_item_morale);
            tvPlayerSila = itemView.findViewById(R.id.squad_item_sila);
            tvPlayerRSila = itemView.findViewById(R.id.squad_item_rsila);
            tvPlayerAge = itemView.findViewById(R.id.squad_item_age);
            tvPlayerTalent = itemView.findViewById(R.id.squad_item_talent);
            tvPlayerExp = itemView.findViewById(R.id.squad_item_exp);
            tvPlayerSig = itemView.findViewById(R.id.squad_item_sig);
            tvPlayerSv = itemView.findViewById(R.id.squad_item_sv);
            ivPlayerCards = itemView.findViewById(R.id.squad_item_cards);
            if (clrSquadChoosen == -1) {
                clrSquadChoosen = c.getResources().getColor(R.color.squad_player_choosen);
                clrBenchChoosen = c.getResources().getColor(R.color.squad_player_bench);
                clrSquadDisabled = c.getResources().getColor(R.color.squad_player_disabled);
            }
        }

        /**
         * homeBonus and daysRest feed the fitness and real-strength figures, so the same player
         * shows different values when the rest days change.
         */
        public void fillUiFromModel(Player player, boolean homeBonus, int daysRest) {
            Log.d(TAG, "fillUiFromModel...player=" + (player == null ? "null" : player.getName()));
            this.player = player;
            if (player != null) {
                tvPlayerName.setText(player.getName());
                // Prefixes the shirt number with the numero sign.
                tvPlayerNumber.setText("\u2116" + String.valueOf(player.getNumber()));
                tvPlayerPos.setText(player.getOriginalPosition().toString());
                tvPlayerPhysa.setText(String.valueOf(player.getFitness(daysRest)));
                tvPlayerMorale.setText(String.valueOf(player.getMorale()));
                tvPlayerSila.setText(String.valueOf(player.getStrength()));
                // Real strength is fractional; for example 72.46 is shown as 72.5, with the
                // locale's decimal separator.
                tvPlayerRSila.setText(nfRSila.format(player.getRealStrength(homeBonus, daysRest)));
                tvPlayerAge.setText(String.valueOf(player.getAge()));
                tvPlayerTalent.setText(String.valueOf(player.getTalent()));
                tvPlayerExp.setText(String.valueOf(player.getExperience()));
                tvPlayerSig.setText(String.valueOf(player.getTeamwork()) + "%");
                tvPlayerSv.setText(Fa13App.get().getPlayerAbilitiesAsString(player));
                int idCard = R.drawable.red0;
                // A disqualification takes precedence over yellow cards; counts 1 to 4 select the
                // matching red icon, and any larger count keeps red0.
                if (this.player.getDisqualification() > 0) {
                    switch (this.player.getDisqualification()) {
                        case 0:
                            idCard = R.drawable.red0;
                            break;
                        case 1:
                            idCard = R.drawable.red1;
                            break;
                        case 2:
                            idCard = R.drawable.red2;
                            break;
                        case 3:
                            idCard = R.drawable.red3;
                            break;
                        case 4:
                            idCard = R.drawable.red4;
                            break;
                    }
                } else {
                    // Only the remainder of the yellow-card count modulo three is shown: for
                    // example 4 cards give 1 and the yellow1 icon, while 6 cards give 0 and
                    // yellow0.
                    if (this.player.getYellowCards() % 3 != 0) {
                        switch (this.player.getYellowCards() % 3) {
                            case 1:
                                idCard = R.drawable.yellow1;
                                break;
                            case 2:
                                idCard = R.drawable.yellow2;
                                break;
                            case 0:
                            default:
                                idCard = R.drawable.yellow0;
                                break;
                        }
                    } else {
                        idCard = R.drawable.yellow0;
                    }
                }
                ivPlayerCards.setImageResource(idCard);
            } else {
                // A null player only blanks the text fields; the background and the card icon keep
                // their previous state.
                clearUI();
            }
            // Row color is set on every bind of a player, because recycled rows keep their previous
            // background.
            if (player != null) colorizeSquadPlayer(player, daysRest);
        }

        /**
         * Background is chosen in order: the lineup color if the player's number is in the first
         * team, then the bench color if it is among the bench numbers, which wins if both match;
         * otherwise white, replaced by the disabled color when the player is disqualified or below
         * 66 fitness for these rest days.
         */
        private void colorizeSquadPlayer(Player player, int daysRest) {
            boolean assigned = false;
            // Requires the presenter to hold a game form, since its first team and bench are read
            // without checks.
            GameForm gameForm = presenter.getGameForm();
            for (PlayerPosition pp : gameForm.getFirstTeam()) {
                if (pp.getNumber() == player.getNumber()) {
                    itemContainer.setBackgroundColor(clrSquadChoosen);
                    assigned = true;
                    break;
                }
            }
            for (int n : gameForm.getBench()) {
                // Empty bench places hold 0, so number 0 is kept out of the bench match.
                if ((player.getNumber() != 0) && (player.getNumber() == n)) {
                    itemContainer.setBackgroundColor(clrBenchChoosen);
                    assigned = true;
                    break;
                }
            }
            if (!assigned) {
                itemContainer.setBackgroundColor(Color.WHITE);
                if (player.getDisqualification() > 0) {
                    itemContainer.setBackgroundColor(clrSquadDisabled);
                }
                // For example, fitness 65 greys out the row even without a disqualification.
                if (player.getFitness(daysRest) < 66) {
                    itemContainer.setBackgroundColor(clrSquadDisabled);
                }
            }
        }

        /**
         * Blanks the text columns from name through experience; the teamwork and abilities texts
         * and the card icon are not touched here.
         */
        private void clearUI() {
            tvPlayerName.setText("");
            tvPlayerNumber.setText("");
            tvPlayerPos.setText("");
            tvPlayerPhysa.setText("");
            tvPlayerMorale.setText("");
            tvPlayerSila.setText("");
            tvPlayerRSila.setText("");
            tvPlayerAge.setText("");
            tvPlayerTalent.setText("");
            tvPlayerExp.setText("");
        }
    }

    /**
     * Adapter over the team's players; as an inner class it inflates rows with the fragment's
     * activity. homeBonus and restDays are applied to each row at bind time, so a change appears
     * only after the rows are rebound.
     */
    public class SquadPlayerAdapter extends RecyclerView.Adapter<SquadPlayerHolder> {
        private List<Player> listPlayers;
        public final String TAG = SquadPlayerAdapter.class.getName();
        private boolean homeBonus;
        private int restDays;

        public SquadPlayerAdapter() {
            ;
        }

        public SquadPlayerAdapter(List<Player> listPlayers) {
            this.listPlayers = listPlayers;
        }

        public List<Player> getListPlayers() {
            return listPlayers;
        }

        /**
         * notifyDataSetChanged rebinds every visible row, which also picks up the current rest
         * days and home bonus; a null list shows no rows.
         */
        public void setListPlayers(List<Player> playerList) {
            Log.i(TAG, "setListPlayers " +
                    (playerList == null ? "0" : playerList.size()));
            this.listPlayers = playerList;
            notifyDataSetChanged();
        }

        @Override
        public SquadPlayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.item_squad_player, parent, false);
            return new SquadPlayerHolder(view, getActivity());
        }

        @Override
        public void onBindViewHolder(SquadPlayerHolder holder, int position) {
            // Passes the adapter-wide home bonus and rest days so every row uses the same figures.
            holder.fillUiFromModel(listPlayers.get(position), homeBonus, restDays);
        }

        @Override
        public int getItemCount() {
            // A list that has not been set yet counts as empty instead of failing.
            return listPlayers == null ? 0 : listPlayers.size();
        }

        public boolean isHomeBonus() {
            return homeBonus;
        }

        public void setHomeBonus(boolean homeBonus) {
            this.homeBonus = homeBonus;
        }

        public int getRestDays() {
            return restDays;
        }

        /**
         * Does not refresh rows by itself; updateSquad sets it before setListPlayers so the
         * following rebind uses it.
         */
        public void setRestDays(int restDays) {
            this.restDays = restDays;
        }
    }
}
