package com.fa13.android.api;

import android.content.Intent;

public interface IActivityResultListener {
    void onActivityResultDone(int requestCode, int resultCode, Intent data);
}
