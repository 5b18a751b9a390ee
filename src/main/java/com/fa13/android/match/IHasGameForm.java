package com.fa13.android.match;

import com.fa13.model.game.GameForm;

public interface IHasGameForm {
    void setGameForm(GameForm gameForm);

    GameForm getGameForm();
}
