/*
 * Loads the All data file through AllReader and reports the result to an optional ILongOperation
 * callback, using the single shared instance returned by getDefault.
 */
package com.fa13.data.file;

import android.util.Log;

import com.fa13.model.All;
import com.fa13.model.api.IAllService;
import com.fa13.model.api.ILongOperation;

import java.io.File;

/**
 * Service that can read all from files.
 * 
 */
public class FileAllService implements IAllService {

	public static final String TAG = FileAllService.class.getName();
	
	private static FileAllService INSTANCE = new FileAllService();
	private FileAllService(){}
	public static FileAllService getDefault(){return INSTANCE;}
	
	@Override
	public void readAll(String dataDir, String filename, ILongOperation<All> oper) {
		Log.d(TAG, "readAll...");
		try {
			// The path is dataDir and filename joined with the platform separator; a
			// ReaderException is logged and becomes onFailure with a fixed message, and a null
			// oper is skipped on both outcomes.
			All all = AllReader.readAllFile(dataDir + File.separator + filename);
			if (oper != null) {
				oper.onSuccess(all);
			}
			Log.d(TAG, "read success");
		} catch (ReaderException e) {
			Log.e(TAG, e.getLocalizedMessage());
			if (oper != null) {
				oper.onFailure("FileAllService: Unable to load All file");
			}
			Log.e(TAG, "read failure");
		}
		Log.d(TAG, "readAll...done");
	}
}
