/*
 * Declares reading, saving, resetting and deleting a manager's player-position schemes, each call
 * taking manager and pass and reporting through a callback; reads and resets deliver a
 * SchemesModel, while saves and deletes deliver no value.
 */
package com.fa13.model.api;

public interface ISchemesService {

	void readAllSchemes(String manager, String pass, final ILongOperation<SchemesModel> callback);

	void saveAllSchemes(SchemesModel schemesModel, String manager, String pass, ILongOperation<Void> callback);

	void resetAllSchemes(String manager, String pass, ILongOperation<SchemesModel> callback);

	void deleteScheme(SchemesModel schemesModel, String manager, String pass, String schemeName, ILongOperation<Void> callback);

}
