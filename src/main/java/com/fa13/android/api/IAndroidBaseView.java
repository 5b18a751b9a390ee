package com.fa13.android.api;

public interface IAndroidBaseView {
    /** Runs the action now if the view exists, else once it has been created. */
    void setOnViewCreated(Runnable action);
}
