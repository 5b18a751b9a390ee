/*
 * Fetches the ALL data file for a given name: downloads it into a directory, parses it with
 * AllReader, and passes progress and the outcome to the caller's callback. readAll checks its
 * arguments, maps the name to a URL through All, and starts a DownloadFileFromURL. The callback of
 * that download forwards start and failure, scales download progress, and on success reads the
 * file and reports 100 before handing over the parsed result. getDefault() shares one instance,
 * created when the class loads.
 */
package com.fa13.data.web;

import android.util.Log;

import com.fa13.data.file.AllReader;
import com.fa13.data.file.ReaderException;
import com.fa13.model.All;
import com.fa13.model.api.IAllService;
import com.fa13.model.api.ILongOperation;

import java.io.File;

public class WebAllService implements IAllService {
    public static final String TAG = WebAllService.class.getName();

    private static WebAllService INSTANCE = new WebAllService();

    public static WebAllService getDefault() {
        return INSTANCE;
    }

    private WebAllService() {
        super();
    }

    @Override
    public void readAll(final String path, final String allFileName, final ILongOperation<All> callback) {
        Log.d(TAG, "readAll...");
        // Bad arguments fail at once on the caller's thread; all later callbacks come from the
        // download thread.
        if (path == null || allFileName == null || allFileName.isEmpty()) {
            if (callback != null) callback.onFailure("not all paths are defined!");
            return;
        }
            // allFileName must contain a dot. The part before the first dot picks the URL, e.g. "xx.yy"
            // gives "xx". Without a dot, substring throws to the caller.
            String url = All.getAllUrlByName(allFileName.substring(0, allFileName.indexOf('.')));
            DownloadFileFromURL download = new DownloadFileFromURL(url, path, new ILongOperation<File>() {
                @Override
                public void onStart() {
                    if (callback != null) callback.onStart();
                }

                @Override
                public void onFailure(String message) {
                    if (callback != null) callback.onFailure(message);
                }

                @Override
                public void onSuccess(File allFile) {
                    Log.d(TAG, "onSuccess...");
                    // Parsing runs on the download thread once the file is in place, whether it
                    // was just downloaded or was already current.
                    try {
                        Log.d(TAG, "reading all file = " + allFile.getPath());
                        All all = AllReader.readAllFile(allFile.getPath());
                        Log.d(TAG, "reading all done successfully");
                        if (callback != null) {
                            callback.onProgressChanged(100);
                            callback.onSuccess(all);
                        }
                    } catch (ReaderException e) {
                        if (callback != null) callback.onFailure(e.getMessage());
                        Log.e(TAG, e.getMessage());
                    }
                    Log.d(TAG, "onSuccess...done");
                }

                @Override
                public void onProgressChanged(int progress) {
                    // Download progress fills the range 0 to 75, so 40 becomes 30; the step to 100
                    // comes only after parsing in onSuccess.
                    if (callback != null) callback.onProgressChanged((int)(progress*0.75)); //TODO remove magic number
                }
            });
            Log.d(TAG, "starting ALL download...");
            download.start();
            Log.d(TAG, "readAll...done");
    }

    /**
     * Returns the file at path/allFileName only if it exists, otherwise null.
     */
    private File getLocalAll(final String path, final String allFileName) {
        StringBuilder fileName = new StringBuilder(path);
        fileName.append(File.separator).append(allFileName);
        File localFile = new File(fileName.toString());
        if(localFile.exists()) {
            return localFile;
        } else {
            return null;
        }
    }
}
