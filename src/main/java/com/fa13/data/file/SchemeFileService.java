/*
 * Supplies scheme templates from a single file whose path is given at construction, falling back
 * to a default model. Every result goes synchronously to the optional ILongOperation callback, and
 * a null callback is allowed. Login and password are accepted but not used. Reads use SchemeReader
 * and writes use SchemeWriter; both save and reset create missing parent directories first.
 */
package com.fa13.data.file;

import android.util.Log;

import com.fa13.model.api.ILongOperation;
import com.fa13.model.api.ISchemesService;
import com.fa13.model.api.SchemesModel;

import java.io.File;
import java.io.IOException;

public class SchemeFileService implements ISchemesService {
	private static final String TAG = SchemeFileService.class.getName();

	private String schemesFilePath;
	private SchemesModel defaultModel;

	public SchemeFileService (String schemesFilePath, SchemesModel defaultModel) {
		super();
		this.schemesFilePath = schemesFilePath;
		this.defaultModel = defaultModel;
	}

	@Override
	public void readAllSchemes(String login, String password,
			ILongOperation<SchemesModel> operation) {
		Log.d(TAG, "readAllSchemes...");
		try {
			File file = new File(schemesFilePath);
			// If the file is missing, the default model is returned as it is and nothing is
			// written to disk.
			if (file.exists()) {
				SchemesModel model = new SchemesModel();

				model.setSchemesTemplates(SchemeReader.read(schemesFilePath));

				Log.d(TAG, "schemes was read from [" + schemesFilePath + "]");

				if (operation != null) {
					operation.onSuccess(model);
				}
			} else {
				Log.d(TAG, "schemes was set from defaultModel");

				if (operation != null) {
					operation.onSuccess(defaultModel);
				}
			}

		} catch (Exception e) {
			Log.d(TAG, "failed to read schemes!");
			Log.e(TAG, e.getLocalizedMessage());
			if (operation != null) {
				operation.onFailure("can't read schemes");
			}
		}
	}

	@Override
	public void saveAllSchemes(SchemesModel model, String login,
			String password, ILongOperation<Void> operation) {
		Log.d(TAG, "saveAllSchemes...");

		try {
			// Parent directories are created so that a first save to a new location can succeed.
			new File(schemesFilePath).getParentFile().mkdirs();
			SchemeWriter.write( schemesFilePath, model.getSchemesTemplates());
			if (operation != null) {
				operation.onSuccess(null);
			}
		} catch (Exception e) {
			Log.d(TAG, e.getLocalizedMessage());
			if (operation != null) {
				operation.onFailure(null);
			}
		}
	}

	@Override
	public void deleteScheme(SchemesModel model, String login,
			String password, String schemeName, ILongOperation<Void> operation) {
		Log.d(TAG, "deleteScheme...");
	}

	@Override
	public void resetAllSchemes(String login, String password,
			ILongOperation<SchemesModel> operation) {
		Log.d(TAG, "resetAllSchemes...");

		File file = new File(schemesFilePath);
		// This runs outside the try, so an exception here reaches the caller instead of the
		// callback.
		file.getParentFile().mkdirs();

		try {
			SchemeWriter.write(schemesFilePath, defaultModel.getSchemesTemplates());
			if (operation != null) {
				// The same default model instance whose templates were just written is passed
				// back.
				operation.onSuccess(defaultModel);
			}
		} catch (IOException e) {
			Log.d(TAG, e.getLocalizedMessage());
			if (operation != null) {
				operation.onFailure(e.getLocalizedMessage());
			}
		}
	}
}
