package com.fa13.android.api;

public interface IHasBindableView {
    void bindView();

    void unbindView();
}
