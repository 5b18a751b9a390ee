/*
 * Presenter contract for the all-file update screen, typed to its view.
 */
package com.fa13.android.update_all_file;

import com.fa13.android.api.IMvpPresenter;

public interface IUpdateAllFilePresenter extends IMvpPresenter<IUpdateAllFileView> {
}
