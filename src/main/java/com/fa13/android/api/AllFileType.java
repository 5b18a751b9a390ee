package com.fa13.android.api;

public enum AllFileType {
    TEAM, CHAMP, ENTIRE
}
