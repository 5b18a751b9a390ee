/*
 * Manages the match form's substitution slots for a paged editor. The GameForm holds a
 * fixed-length array in which null marks an empty slot, and pages count only the filled slots.
 * getFilledSubstitution maps a page to its slot and indexOf maps a slot back to its array index;
 * deleteSubstitution combines the two to find which slot to clear. addSubstitution and
 * deleteSubstitution report the index or page for the view to show next. The form must be set
 * through setGameForm before any slot method runs, since each one reads the form's array.
 */
package com.fa13.android.match.substitutions;

import android.content.Intent;
import android.util.Log;

import com.fa13.android.Fa13AndroidUtils;
import com.fa13.android.Fa13App;
import com.fa13.android.Fa13Consts;
import com.fa13.model.Player;
import com.fa13.model.game.GameForm;
import com.fa13.model.game.PlayerPosition;
import com.fa13.model.game.PlayerSubstitution;

import java.util.ArrayList;
import java.util.List;

public class SubstitutionsPresenter implements ISubstitutionsPresenter {
    public static final String TAG = SubstitutionsPresenter.class.getName();

    private ISubstitutionsView view;
    private GameForm gameForm;
    private List<Integer> scoresDiffList;
    private List<Integer> timesList;

    public SubstitutionsPresenter(ISubstitutionsView view) {
        this.view = view;
    }

    @Override
    public ISubstitutionsView getView() {
        return view;
    }

    @Override
    public void setGameForm(GameForm gameForm) {
        this.gameForm = gameForm;
    }

    @Override
    public GameForm getGameForm() {
        return this.gameForm;
    }

    @Override
    public void bindView() {
    }

    @Override
    public void unbindView() {

    }

    @Override
    public void fillUiFromModel() {
        view.setOnViewCreated(()-> {
            view.fillUiFromModel();
        });
    }

    @Override
    public void fillModelFromUi() {
        view.fillModelFromUi();
    }

    @Override
    public int addSubstitution() {
        // Takes the first empty slot, puts a blank substitution there and returns its array index.
        // For slots [A, null, B] it returns 1; when no slot is null it returns -1.
        for(int i=0;i< gameForm.getSubstitutions().length;i++) {
            if (gameForm.getSubstitutions()[i] == null) {
                gameForm.getSubstitutions()[i] = new PlayerSubstitution();
                return i;
            }
        }
        return -1;
    }

    @Override
    public int deleteSubstitution(int page) {
        // Clears the slot shown on this pager page, then returns the page of the nearest earlier
        // filled slot, then of the nearest later one, or -1 when none is left.
        int filledIndex = indexOf(getFilledSubstitution(page));
        gameForm.getSubstitutions()[filledIndex] = null;
        // With filled slots [A, B, C], deleting page 1 clears B, finds A before it and returns
        // page 0. Deleting page 0 clears A, finds B after it and returns page 0, which now shows B
        // because pages count filled slots only.
        if (filledIndex > 0) {
            for (int i = filledIndex - 1; i >= 0; i--) {
                if (gameForm.getSubstitutions()[i] != null) {
                    return page - 1;
                }
            }
            for (int i = filledIndex + 1; i < gameForm.getSubstitutions().length; i++) {
                if (gameForm.getSubstitutions()[i] != null) {
                    return page;
                }
            }
        } else {
            for (int i = filledIndex + 1;i < gameForm.getSubstitutions().length; i++) {
                if (gameForm.getSubstitutions()[i] != null) {
                    return page;
                }
            }
        }
        return -1;
    }



    @Override
    public int indexOf(PlayerSubstitution sub) {
        for (int i = 0; i < gameForm.getSubstitutions().length; i++) {
            // Compares by reference, so only the very instance stored in the array matches; an
            // equal but separate object gives -1.
            if (gameForm.getSubstitutions()[i] == sub) return i;
        }
        return -1;
    }

    @Override
    public List<Integer> getScoresDiffList() {
        if(this.scoresDiffList == null) {
            this.scoresDiffList = Fa13AndroidUtils.createIntegerList2(-20, 20);
        }
        return this.scoresDiffList;
    }

    @Override
    public List<Integer> getTimeList() {
        if(this.timesList == null) {
            this.timesList = Fa13AndroidUtils.createIntegerList2(0, 150);
        }
        return this.timesList;
    }

    @Override
    public PlayerSubstitution getFilledSubstitution(int curSubParamsViewIndex) {
        int k = -1;
        // k counts the filled slots seen so far and starts at -1, so the first filled slot is
        // number 0. For slots [A, null, B] and index 1, k reaches 1 only at i = 2, so B is
        // returned. An index past the last filled slot gives null.
        for (int i = 0; i < gameForm.getSubstitutions().length; i++) {
            if (gameForm.getSubstitutions()[i] != null) k++;
            if (k == curSubParamsViewIndex) return gameForm.getSubstitutions()[i];
        }
        return null;
    }

    @Override
    public List<Player> getPlayersList() {
        if (gameForm != null && Fa13App.get().getAll().getCurrentTeam() != null) {
            List<Player> res = new ArrayList<>();
            for (PlayerPosition pOnField : gameForm.getFirstTeam()) {
                if (pOnField.getNumber() > 0) {
                    res.add(Fa13App.get().getPlayerByNumber(pOnField.getNumber()));
                }
            }
            for (int number : gameForm.getBench()) {
                if (number > 0) res.add(Fa13App.get().getPlayerByNumber(number));
            }
            // The fake player is inserted at index 0 after the starters (number above 0) and bench
            // players are collected, so it always heads the list.
            res.add(0, Fa13App.get().getFakePlayer());
            return res;
        }
        return null;
    }

    @Override
    public void onActivityResultDone(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResultDone...");
        if (requestCode == Fa13Consts.REQUEST_SCHEME_EDITOR) {
            if (data != null) {
                if (data.getBooleanExtra("scheme_changed", false)) {
                    PlayerSubstitution newSub  = (PlayerSubstitution) data.getSerializableExtra("scheme_position");
                    if(newSub != null) {
                        int subInd = data.getIntExtra("coord_sub_position", -1);
                        if(subInd!=-1) {
                            // Copies into the slot's existing object instead of storing newSub, so
                            // the array keeps the same instance and indexOf still finds it by
                            // reference.
                            gameForm.getSubstitutions()[subInd].copyFrom(newSub);
                        }
                    }
                }
            }
            else {
                Log.d(TAG, "intent is null !!!");
            }
            // Runs for every result of this request code, including a null intent or an unchanged
            // scheme.
            gameForm.setActiveCoordSubstitution(null);
        }
    }

}
