/*
 * Activity for the registration screen. It inflates its layout, creates a presenter with itself as
 * the view, and binds that presenter when it starts and unbinds it when it stops.
 */
package com.fa13.android.register;

import android.os.Bundle;
import android.util.Log;

import com.fa13.android.R;
import com.fa13.android.activities.Fa13BaseActivity;

public class RegisterActivity extends Fa13BaseActivity implements IRegisterView {

	public static final String TAG = RegisterActivity.class.getName();

	private IRegisterPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate...");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The presenter is built after the layout is set, so it already exists when onStart binds
		// it.
		presenter = new RegisterPresenter(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with unbindView in onStop, so each start binds once and each stop unbinds once.
		presenter.bindView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		presenter.unbindView();
	}

	@Override
	public IRegisterPresenter getPresenter() {
		return presenter;
	}
}
