package com.fa13.android.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fa13.android.Fa13App;

/** Registers the activity on screen with Fa13App, which hands it to AllReadTask and its messages. */
public abstract class Fa13BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fa13App.get().setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Fa13App.get().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        Fa13App.get().clearCurrentActivity(this);
        super.onDestroy();
    }
}
