package com.fa13.android.login;

import android.app.Activity;
import android.content.Intent;

import com.fa13.android.Fa13App;
import com.fa13.android.Fa13Consts;
import com.fa13.android.R;
import com.fa13.android.register.RegisterActivity;
import com.fa13.data.web.Fa13AccountService;
import com.fa13.model.api.AndroidDefenseInfo;
import com.fa13.model.api.ILongOperation;

import java.util.Map;

/** Logs the manager in through Fa13AccountService and hands the api key back to the caller. */
public class LoginPresenter implements ILoginPresenter {
    private final ILoginView view;

    public LoginPresenter(ILoginView view) {
        this.view = view;
    }

    @Override
    public ILoginView getView() {
        return view;
    }

    @Override
    public void bindView() {
        view.getLoginButton().setOnClickListener(v -> onLogin());
        view.getRegisterButton().setOnClickListener(v -> onRegister());
    }

    @Override
    public void unbindView() {
        view.getLoginButton().setOnClickListener(null);
        view.getRegisterButton().setOnClickListener(null);
    }

    @Override
    public void onLogin() {
        final String name = view.getNameEditor().getText().toString().trim();
        final String password = view.getPasswordEditor().getText().toString();
        if (name.isEmpty() || password.isEmpty()) {
            view.getStatusView().setText(R.string.login_empty);
            return;
        }
        view.getLoginButton().setEnabled(false);
        AndroidDefenseInfo defenseInfo = Fa13App.get().getDefenseInfo();
        String clientId = defenseInfo == null ? "" : defenseInfo.getClientId();
        Fa13AccountService.get().login(name, password, clientId, new ILongOperation<Map<String, String>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(final Map<String, String> result) {
                view.asActivity().runOnUiThread(() -> {
                    Intent data = new Intent();
                    data.putExtra(Fa13Consts.PROP_MANAGER_NAME, name);
                    data.putExtra(Fa13Consts.PROP_MANAGER_PASSWORD, password);
                    data.putExtra("apiKey", result.get("apiKey"));
                    data.putExtra("apiKeyExpiration", result.get("apiKeyExpiration"));
                    data.putExtra(Fa13Consts.PROP_MANAGER_AUTH_DONE, true);
                    view.asActivity().setResult(Activity.RESULT_OK, data);
                    view.asActivity().finish();
                });
            }

            @Override
            public void onFailure(final String message) {
                view.asActivity().runOnUiThread(() -> {
                    view.getLoginButton().setEnabled(true);
                    view.getStatusView().setText(view.asActivity().getString(R.string.login_failed, message));
                });
            }

            @Override
            public void onProgressChanged(int progress) {
            }
        });
    }

    @Override
    public void onRegister() {
        view.asActivity().startActivity(new Intent(view.asActivity(), RegisterActivity.class));
    }
}
