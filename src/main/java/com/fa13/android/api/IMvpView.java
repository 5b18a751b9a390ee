package com.fa13.android.api;

public interface IMvpView<P> {
    P getPresenter();
}
