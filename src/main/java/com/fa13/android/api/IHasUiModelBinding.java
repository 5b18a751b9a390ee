package com.fa13.android.api;

public interface IHasUiModelBinding {
    void fillUiFromModel();

    void fillModelFromUi();
}
