package com.fa13.android.login;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fa13.android.api.IMvpView;

public interface ILoginView extends IMvpView<ILoginPresenter> {
    Activity asActivity();

    EditText getNameEditor();

    EditText getPasswordEditor();

    Button getLoginButton();

    Button getRegisterButton();

    TextView getStatusView();
}
