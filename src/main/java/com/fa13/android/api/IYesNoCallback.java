package com.fa13.android.api;

public interface IYesNoCallback {
    void onYes();

    void onNo();
}
