package com.fa13.android.api;

public interface IManagerChangeListener {
    void onManagerChanged();
}
