/*
 * Lists the files of a directory passed in the fragment arguments as a single-choice list inside
 * an AlertDialog, and reports the chosen file to a listener. onCreateDialog reads the directory
 * and has createBidsList build one MatchBidInfo per file. createBidsList takes competition, round
 * and team ids out of each file name and sorts the entries, which go to the inner MatchBidAdapter.
 * The adapter keeps one checked position that each row's radio button updates. OK asks the adapter
 * for the selected entry and gives its path to sendDialogResult, which notifies the listener once
 * and dismisses the dialog.
 */
package com.fa13.android.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fa13.android.Fa13App;
import com.fa13.android.Fa13Utils;
import com.fa13.android.R;
import com.fa13.android.api.MatchBidInfo;
import com.fa13.model.Competitions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * This creates an AlertDialog,
 * displaying match bid files list described with MatchBidAdapter
 */
public class OpenMatchBidsDialogFragment extends DialogFragment {

    /**
     * Argument key for the previously chosen file name, read back only to restore bidFileName on
     * Cancel.
     */
    public static final String PROP_MATCH_BID_FILE_NAME =
            "MATCH_BID_FILE_NAME";
    /**
     * Argument key for the directory whose files are listed.
     */
    public static final String PROP_MATCH_BIDS_DIR =
            "MATCH_BIDS_DIR";

    /**
     * Held only in a field, not in the arguments, so a fragment recreated by the system has no
     * listener until setResultListener is called again.
     */
    private OnMatchBidChoosenListener resultListener;
    public static final String TAG = OpenMatchBidsDialogFragment.class.getName();

    // matchBids list:
    private String bidsPath;
    private String bidFileName;
    private MatchBidAdapter adapter;
    private RecyclerView rvBidsList;

    private AlertDialog dlg;

    /**
     * Shared by all rows to show file modification times as day.month.year and 24-hour time with
     * seconds.
     */
    private static SimpleDateFormat sdf;

    static {
        sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    }

    public void setResultListener(OnMatchBidChoosenListener listener) {
        resultListener = listener;
    }

    /**
     * The directory and previous file name go into the arguments Bundle; the listener is set
     * directly on the new fragment.
     */
    public static OpenMatchBidsDialogFragment newInstance(
                String bidsDir, String bidFileName, OnMatchBidChoosenListener listener) {
        Bundle args = new Bundle();
        OpenMatchBidsDialogFragment fragment = new OpenMatchBidsDialogFragment();

        args.putString(PROP_MATCH_BIDS_DIR, bidsDir);
        args.putString(PROP_MATCH_BID_FILE_NAME, bidFileName);

        fragment.setResultListener(listener);
        fragment.setArguments(args);

        return fragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Relies on arguments set by newInstance; getArguments() is dereferenced without a check.
        bidsPath = getArguments().getString(PROP_MATCH_BIDS_DIR);
        final String prevBidFileName = getArguments().getString(PROP_MATCH_BID_FILE_NAME);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.fragment_open_match_bids_dialog, null);

        rvBidsList = v.findViewById(R.id.rv_match_bids);
        rvBidsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MatchBidAdapter();
        // The directory is listed and parsed synchronously on the calling thread before the dialog
        // is built.
        adapter.setBids(createBidsList(bidsPath));
        rvBidsList.setAdapter(adapter);

        String title = getActivity().getResources().getString(R.string.matchBid);

        dlg = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String choosenFileName = null;
                        // Null when no radio button has been pressed, which leads to the toast
                        // instead of a result.
                        MatchBidInfo selectedInfo = adapter.getSelectedMatchBidInfo();
                        if (selectedInfo != null) {
                            choosenFileName = selectedInfo.getFilePath();
                        }

                        if (choosenFileName != null) {
                            sendDialogResult(choosenFileName);

                        } else {
                            Toast.makeText(getActivity(), R.string.nothing_was_choosen,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel puts bidFileName back to the value passed in the arguments.
                        bidFileName = prevBidFileName;
                    }
                })
                .setView(v)
                .create();

        return dlg;
    }

    /**
     * Builds one entry per directory item, with no filtering by name or type, then sorts by team
     * name and newest first.
     */
    private List<MatchBidInfo> createBidsList(String dir) {
Log.d(TAG, "createBidsList...");
Log.d(TAG, "bidsPath = " + dir);
        File dirFile = new File(dir);
        // listFiles gives null when the path is not a readable directory; that case and an empty
        // directory both yield an empty list.
        File[] matchBids = dirFile.listFiles();
        List<MatchBidInfo> bids = new ArrayList<>();
        if (matchBids != null && matchBids.length > 0) {
            for (File f : matchBids) {
                MatchBidInfo info = new MatchBidInfo();
                info.setDir(dir);
                if (f.getName() != null) {
                    info.setFileName(f.getName());
                    info.setFileDate(new Date(f.lastModified()));
                    // For "CHMc12101.f13" the team id is "101"; names shorter than 7 characters
                    // give null and are stored as "XXX".
                    String teamId = getTeamIdFromFileName(f.getName());
                    info.setTeamId(teamId == null ? "XXX" : teamId);
                    String teamName = Fa13App.get().getTeamNameByTeamId(teamId);
                    if (teamName == null) {
                        // should not be
                        teamName = "XXX";
                    }

                    info.setTeamName(teamName);
                    // Example: "abcdefghij" gives competition id "abc", round id "de" and team id
                    // "def"; a shorter name is the whole id.
                    String compId = f.getName().substring(0, Math.min(3, f.getName().length()));
                    info.setCompetitionId(compId);
                    // Reverse lookup: finds the competition whose value in the default
                    // competitions map equals the three-letter id, e.g. "CHM".
                    String compName = Fa13Utils.getKeyByValue(Competitions.getDefaultCompetitions(), info.getCompetitionId());

                    info.setCompetitionName(compName);

                    // Names of 6 characters or fewer get no round id or round name.
                    if (f.getName().length() > 6) {
                        // The round id runs from char 3 to the team id, so "CHMc12101.f13" gives
                        // "c12"; names of 7 or 8 characters get 3 chars (3–5).
                        int offset = f.getName().length() > 8 ? 1 : 0;
                        String roundId = f.getName().substring(3, Math.max(6 - offset, f.getName().length() - 7));
                        info.setRoundId(roundId);
                        try {
                            // The first round-id character is dropped and the rest parsed, so
                            // "c12" gives round 12; a non-numeric rest is logged and the round
                            // name stays unset.
                            int roundNum = Integer.parseInt(info.getRoundId().substring(1));
                            String roundName = Competitions.getMatchRoundName(
                                    info.getCompetitionId(), roundNum);
                            info.setRoundName(roundName);
                        } catch (NumberFormatException nfe) {
                            Log.i(TAG, "can't extract num from roundId=" + info.getRoundId());
                        }
                    }
                }
                bids.add(info);
            }
        }
        // Team names compare ascending; within one team a newer lastModified date sorts first.
        Collections.sort(bids, new Comparator<MatchBidInfo>() {
            @Override
            public int compare(MatchBidInfo o1, MatchBidInfo o2) {
                int c = o1.getTeamName().compareTo(o2.getTeamName());
                if (c != 0) return c;
                // files of one team is sorted by date in decreasing order
                c = o2.getFileDate().compareTo(o1.getFileDate());
                return c;
            }
        });
Log.d(TAG, "bids found: " + bids.size());
        return bids;
    }

    // XXX 7 symbols length is relied
    private String getTeamIdFromFileName(String name) {
        if (name.length() > 6) {
            return name.substring(name.length() - 7, name.length()-4);
        }
        return null;
    }

    private String getCompetitionIdFromFileName(String name) {
        if (name.length() > 6) {
            return name.substring(name.length() - 7, name.length()-4);
        }
        return null;
    }

    private String getRoundIdFromFileName(String name) {
        if (name.length() > 6) {
            return name.substring(name.length() - 7, name.length()-4);
        }
        return null;
    }

    /**
     * Delivers the chosen path, then drops the listener so it is called at most once, and closes
     * the dialog.
     */
    private void sendDialogResult(String fName) {
        Log.d(OpenMatchBidsDialogFragment.class.getName(), "sendDialogResult...bidFileName=" + (fName == null ? "null" : fName));

        if (resultListener != null) {
            resultListener.onMatchBidChoosen(fName);
        }

        resultListener = null;

        dismiss();
    }


    public interface OnMatchBidChoosenListener {
        void onMatchBidChoosen(String choosenFile);
    }

    /**
     * Inner class so rows can reach the fragment's activity and the shared date format.
     */
    public class MatchBidAdapter extends RecyclerView.Adapter<MatchBidAdapter.MatchBidHolder> {

        /**
         * Position of the checked row; -1 means nothing is selected.
         */
        private int lastCheckedPosition = -1;

        private List<MatchBidInfo> bids;

        @NonNull
        @Override
        public MatchBidHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_match_bid, parent, false);
            return new MatchBidHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MatchBidHolder holder, int position) {
            MatchBidInfo model = bids.get(position);
            holder.setModel(model);
            holder.fillUiFromModel(position);
        }

        @Override
        public int getItemCount() {
            return bids == null ? 0 : bids.size();
        }

        public List<MatchBidInfo> getBids() {
            return bids;
        }

        public void setBids(List<MatchBidInfo> newBids) {
            bids = newBids;
        }

        public MatchBidInfo getSelectedMatchBidInfo() {
            return lastCheckedPosition > -1 ? bids.get(lastCheckedPosition) : null;
        }

        public class MatchBidHolder extends RecyclerView.ViewHolder {

            private MatchBidInfo model;

            private TextView tvFileName;
            private TextView tvFileDate;
            private TextView tvTeam;
            private TextView tvChamp;
            private TextView tvRound;
            private RadioButton rbChecked;


            public MatchBidHolder(@NonNull View itemView) {
                super(itemView);

                tvFileName = itemView.findViewById(R.id.tv_item_mb_fname);
                tvFileDate = itemView.findViewById(R.id.tv_item_mb_date);
                tvTeam = itemView.findViewById(R.id.tv_item_mb_team);
                tvChamp = itemView.findViewById(R.id.tv_item_mb_champ);
                tvRound = itemView.findViewById(R.id.tv_item_mb_round);
                rbChecked = itemView.findViewById(R.id.rb_item_mb_checked);
                rbChecked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every row is rebound so the row checked before loses its mark and only
                        // the newly tapped position shows as checked.
                        lastCheckedPosition = getAdapterPosition();
                        MatchBidAdapter.this.notifyDataSetChanged();
                    }
                });
            }

            public void fillUiFromModel(int position) {
                if (model != null) {
                    tvFileName.setText(model.getFileName());
                    tvFileDate.setText(sdf.format(model.getFileDate()));
                    tvTeam.setText(model.getTeamName());
                    tvChamp.setText(model.getCompetitionName());
                    tvRound.setText(model.getRoundName());
                    // Checked state comes from lastCheckedPosition on every bind, so recycled rows
                    // never keep a stale mark.
                    rbChecked.setChecked(position == lastCheckedPosition);
                } else {
                    clearUi();
                }
            }

            private void clearUi() {
                tvFileName.setText("");
                tvFileDate.setText("");
                tvTeam.setText("");
                tvChamp.setText("");
                tvRound.setText("");
            }

            public void setModel(MatchBidInfo model) {
                this.model = model;
            }

        }

    }


}
