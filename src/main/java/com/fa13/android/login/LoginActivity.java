package com.fa13.android.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fa13.android.Fa13Consts;
import com.fa13.android.R;
import com.fa13.android.activities.Fa13BaseActivity;

/** Login of the manager: MainPresenter starts it for request 122 and Fa13App reads its result. */
public class LoginActivity extends Fa13BaseActivity implements ILoginView {
    private ILoginPresenter presenter;
    private EditText etName;
    private EditText etPassword;
    private Button bLogin;
    private Button bRegister;
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etName = findViewById(R.id.et_login_name);
        etPassword = findViewById(R.id.et_login_password);
        bLogin = findViewById(R.id.b_login);
        bRegister = findViewById(R.id.b_register);
        tvStatus = findViewById(R.id.tv_login_status);
        etName.setText(getIntent().getStringExtra(Fa13Consts.PROP_MANAGER_NAME));
        etPassword.setText(getIntent().getStringExtra(Fa13Consts.PROP_MANAGER_PASSWORD));
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.bindView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.unbindView();
    }

    @Override
    public ILoginPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Activity asActivity() {
        return this;
    }

    @Override
    public EditText getNameEditor() {
        return etName;
    }

    @Override
    public EditText getPasswordEditor() {
        return etPassword;
    }

    @Override
    public Button getLoginButton() {
        return bLogin;
    }

    @Override
    public Button getRegisterButton() {
        return bRegister;
    }

    @Override
    public TextView getStatusView() {
        return tvStatus;
    }
}
