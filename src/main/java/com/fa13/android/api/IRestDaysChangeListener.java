package com.fa13.android.api;

public interface IRestDaysChangeListener {
    void onRestDaysChanged(int days);
}
