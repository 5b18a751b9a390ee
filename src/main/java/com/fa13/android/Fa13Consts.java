/*
 * Holds shared constants: file and directory names for app storage, site and archive addresses,
 * request ids, and the keys under which settings and screen values are stored. All members are
 * public static final, and the class has no behaviour of its own.
 */
package com.fa13.android;

public class Fa13Consts {
    public static final String SCHEME_FILE_NAME = "schemes.txt";
    public static final String APP_CREATOR_EMAIL = "creator@mail.example";

    /**
     * Holds the same string as APP_DIR.
     */
    public static final String SETTINGS_FILE_NAME = "Fa13Manager";
    public static final String APP_DATA_DIR = "data";
    public static final String APP_DIR = "Fa13Manager";
    public static final String APP_SCHEMES_DIR = "schemes";
    public static final String APP_CALENDAR_DIR = "calendar";
    public static final String APP_BID_MATCH_DIR = "match_bids";
    public static final String APP_BID_TRAINING_DIR = "trainings_bids";
    public static final String APP_BID_PLAYER_DIR = "player_bids";
    public static final String APP_BID_CLUB_DIR = "club_bids";
    public static final String APP_VIDEO_DIR = "video";
    public static final String APP_CLUB_LOGO_DIR = "club_logo";

    public static final String FA13_URL = "https://www.game.example";
    /**
     * Built by appending "/rules" to FA13_URL.
     */
    public static final String FA13_RULES_URL = FA13_URL+"/rules";
    /**
     * The three archive addresses all end in ".zip", matching ALL_FILE_EXTENSION, which is stored
     * without the dot.
     */
    public static final String ALL_URL = "http://repository.game.example/site/build/all13.zip";

    public static final String ALL_WORLD_URL = "http://repository.game.example/site/build/allwc.zip";
    public static final String ALL_WORLD21_URL = "http://repository.game.example/site/build/allyy.zip";
    public static final String ALL_FILE_EXTENSION = "zip";

    /**
     * A separate base address from FA13_URL.
     */
    public static final String FA13_SERVER_URL = "https://game.example";

    // request ids
    public static final int REQUEST_MANAGER_LOGIN = 122;
    /**
     * The four request ids are distinct (111, 122, 133, 144), so a result handler can tell them
     * apart by value alone.
     */
    public static final int REQUEST_TEAM_INFO = 111;
    public static final int REQUEST_ALL_UPDATE = 133;
    public static final int REQUEST_SCHEME_EDITOR = 144;
    // end
    // prop names
    public static final String PROP_CURRENT_TEAM_ID = "current_team_id";
    /**
     * Every key string in this block is distinct, so each constant names its own stored entry.
     */
    public static final String PROP_CURRENT_ALL_TYPE = "current_all_type";
    public static final String PROP_COORD_SUB_POSITION = "coord_sub_position";
    public static final String PROP_MANAGER_NAME = "manager_name";
    public static final String PROP_MANAGER_PASSWORD = "manager_password";
    public static final String PROP_MANAGER_AUTH_DONE = "manager_auth_done";
    public static final String PROP_SCHEME_CHANGED = "scheme_changed";
    public static final String PROP_SCHEME_NAME = "scheme_name";
    /**
     * The stored key is "scheme_position", which differs from PROP_COORD_SUB_POSITION's
     * "coord_sub_position", so the two are separate entries.
     */
    public static final String PROP_SCHEME_COORD_SUB = "scheme_position";
    public static final String PROP_SCHEME_DETAILS = "scheme_details";
    public static final String PROP_ALL_BASENAME = "all_basename";
    public static final String PROP_TEAM_ALL = "team_all";
    public static final String PROP_CHAMP_ALL = "champ_all";
    public static final String PROP_TEAM_INFO1 = "team_info1";
    public static final String PROP_TEAM_INFO2 = "team_info2";
    public static final String PROP_TEAM_INFO3 = "team_info3";

    /**
     * The two last-modified keys are kept separately, one for the chosen All and one for the
     * entire All.
     */
    public static final String PROP_ALL_LAST_MODIFIED = "all_last_modified";
    public static final String PROP_ENTIRE_ALL_LAST_MODIFIED = "entire_all_last_modified";

    public static final String PROP_SETTINGS_FILE_NAME = "settings";
    public static final String PROP_SERVER_URL = "server_url";
    /**
     * These three keys are upper case, unlike the lower-case PROP_ keys above.
     */
    public static final String TEAM_ID = "TEAM_ID";
    public static final String TEAM_NAME = "TEAM_NAME";
    public static final String TEAM_TYPE = "TEAM_TYPE";
}
