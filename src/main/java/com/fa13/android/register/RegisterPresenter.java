/*
 * Registration presenter that keeps the view passed to its constructor. RegisterActivity passes
 * itself as that view and reads the presenter back through getPresenter.
 */
package com.fa13.android.register;

public class RegisterPresenter implements IRegisterPresenter {

    private IRegisterView view;

    public RegisterPresenter(IRegisterView view) {
        this.view = view;
    }

    @Override
    public IRegisterView getView() {
        return view;
    }

    @Override
    public void onRegister() {

    }

    @Override
    public void bindView() {

    }

    @Override
    public void unbindView() {

    }
}
