package com.fa13.android.api;

import com.fa13.android.Fa13App;

public interface IAppStateListener {
    void onAppStateChanged(Fa13App.AppState newState);
}
