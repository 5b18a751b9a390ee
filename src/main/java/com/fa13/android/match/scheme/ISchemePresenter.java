package com.fa13.android.match.scheme;

import com.fa13.android.api.IActivityResultListener;
import com.fa13.android.api.IHasUiModelBinding;
import com.fa13.android.api.IMvpPresenter;
import com.fa13.model.game.GameForm;

public interface ISchemePresenter extends IMvpPresenter<ISchemeView>, IHasUiModelBinding, IActivityResultListener {

    /**
     * Adds the specified gameform scheme to models list of schemes
     * @param gameForm scheme to be added
     */
    void addBidScheme(GameForm gameForm);

    /**
     * Copies the scheme oldSchemeName under schemeName and makes schemeName the current form's
     * scheme; does nothing until the schemes model is loaded.
     */
    void onSaveScheme(String oldSchemeName, String schemeName);
}
