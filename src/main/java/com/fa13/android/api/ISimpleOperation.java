package com.fa13.android.api;

public interface ISimpleOperation {
    void onSuccess(Object param);

    void onFailure(Object param);
}
