package com.fa13.android.api;

public interface ITeamInfoChangeListener {
    void onTeamInfoChanged(TeamInfo teamInfo);
}
