package com.fa13.android.login;

import com.fa13.android.api.IMvpPresenter;

public interface ILoginPresenter extends IMvpPresenter<ILoginView> {
    void onLogin();

    void onRegister();
}
