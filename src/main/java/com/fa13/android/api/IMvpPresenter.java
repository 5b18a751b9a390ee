package com.fa13.android.api;

public interface IMvpPresenter<V> extends IHasBindableView {
    V getView();
}
