package com.fa13.android.api;

public enum TeamType {
    CLUB, WORLD, WORLD_U21
}
