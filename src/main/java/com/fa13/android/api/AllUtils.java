package com.fa13.android.api;

public class AllUtils {
    /** The all file's base name (without ".zip") for the team's type, or null for an undefined team. */
    public static String getAllNameByTeamInfo(TeamInfo teamInfo) {
        if (teamInfo == null || teamInfo.getType() == null) {
            return null;
        }
        switch (teamInfo.getType()) {
            case WORLD:
                return "allwc";
            case WORLD_U21:
                return "allyy";
            default:
                return "all13";
        }
    }
}
