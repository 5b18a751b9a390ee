/*
 * Downloads one URL into a directory on its own thread, and skips the transfer when the local copy
 * already has the remote size and is not older than the remote last-modified time. The
 * constructors fix the URL, the target directory, the callback and, optionally, how many parent
 * path segments go into the local name. run() connects, derives the local path, compares local and
 * remote metadata, streams the body to a temporary file and renames that file over the target. The
 * callback gets onStart first, then progress during a transfer, then onSuccess with the local
 * file, or onFailure with the exception message if anything in run() throws; all of these run on
 * the download thread.
 */
package com.fa13.data.web;

import android.util.Log;

import com.fa13.model.api.ILongOperation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.FilenameUtils;

public class DownloadFileFromURL extends Thread {
    private static final String TAG = DownloadFileFromURL.class.getName();
    private String url;
    private String path;
    private ILongOperation<File> callback;
    /**
     * How many directory segments above the file name become part of the local name; 0 keeps the
     * file name alone.
     */
    private int lastSlashesToNameCount = 0;

    /**
     * Connect timeout in milliseconds, applied to the connection that fetches the headers.
     */
    private final static int CONNECTION_TIMEOUT = 10000;

    public DownloadFileFromURL(final String url, final String path, final ILongOperation<File> callback) {
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    public DownloadFileFromURL(final String url, final String path, final int lastSlashesToNameCount, final ILongOperation<File> callback) {
        this(url, path, callback);
        this.lastSlashesToNameCount = lastSlashesToNameCount;
    }

    /**
     * Log prefix made from the running thread's name, cut to at most 8 characters and followed by
     * a space, so lines from parallel downloads can be told apart.
     */
    private String getKey() {
        String key = Thread.currentThread().getName();
        if (key == null)
            key = "";
        else if (key.length() > 8)
            key = key.substring(0, 8);
        return key + " ";
    }

    @Override
    public void run() {

        int count;
        OutputStream output = null;
        InputStream input = null;
        File partFile = null;
        // Called before the try, so onStart comes before any failure report.
        if (callback != null) callback.onStart();
        try {
            Log.d(TAG, getKey() + "starting download: " + url);
            URL remoteFileUrl = new URL(url);
            URLConnection remoteConnection = remoteFileUrl.openConnection();

            // Logs the connection's default timeout before it is replaced.
            Log.d(TAG, "connectionTimeout=" + remoteConnection.getConnectTimeout());
            remoteConnection.setConnectTimeout(CONNECTION_TIMEOUT);

            remoteConnection.connect();

            String localFilePath;
            // Example for the remote path "/a/b/c.txt": count 0 gives "c.txt", count 1 walks back
            // one slash to "b_c.txt", and count 2 gives "a_b_c.txt". Slashes in the kept part
            // become underscores, so the file stays directly inside path.
            if (lastSlashesToNameCount == 0) {
                localFilePath = path + File.separator + FilenameUtils.getName(remoteFileUrl.getPath());
            } else {
                String remotePath = remoteFileUrl.getPath();
                int slashIndex = remotePath.lastIndexOf('/');
                if (slashIndex == -1) {
                    localFilePath = path + File.separator + "empty";
                } else {
                    // Each round moves slashIndex to the previous slash. If the slashes run out,
                    // lastIndexOf yields -1 and the next round's substring(0, -1) throws, which
                    // ends in onFailure.
                    for (int i = 0; i < lastSlashesToNameCount; i++) {
                        String cutPath = remotePath.substring(0, slashIndex);
                        slashIndex = cutPath.lastIndexOf('/');
                    }
                    localFilePath = path + File.separator + remotePath.substring(slashIndex + 1).replace('/', '_');
                }
            }
            Log.d(TAG, getKey() + "localFilePath=" + localFilePath);

            File localFile = new File(localFilePath);
            localFile.getParentFile().mkdirs();

            Calendar localFileLastModified = Calendar.getInstance();
            // A missing local file gives length 0 and time 0, which fails the freshness test below
            // for any remote time after the epoch.
            localFileLastModified.setTimeInMillis(localFile.lastModified());
            long localFileLength = localFile.length();
            Log.d(TAG, getKey() + "localFile.lastModified = " + localFileLastModified.getTime());
            Log.d(TAG, getKey() + "localFile.length = " + localFileLength);

            String remoteFileLastModifiedString = remoteConnection.getHeaderField("last-modified");
            Log.d(TAG, getKey() + "got header: last-modified = " + remoteFileLastModifiedString);
            Calendar remoteFileLastModified = Calendar.getInstance();
            // Parses the HTTP date form in GMT with English day and month names; an unparsable
            // header throws ParseException, which is reported through onFailure.
            SimpleDateFormat formatter =
                    new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (remoteFileLastModifiedString != null) {
                remoteFileLastModified.setTime(formatter.parse(remoteFileLastModifiedString));
            } else {
                // Without the header the remote time stays at the current moment, so the local
                // copy passes only if its modified time is not earlier than this check.
                Log.w(TAG, getKey() + " !!! system current time will be used as remoteFile.lastModified !!!");
            }
            Log.d(TAG, getKey() + "remoteFile.lastModified = " + remoteFileLastModifiedString);
            Log.d(TAG, getKey() + "remoteFile.lastModified(parsed) = " + remoteFileLastModified.getTime());

            // getContentLength gives -1 when the server sends no length; local lengths are never
            // negative, so an unknown length always leads to a download.
            int remoteFileLength = remoteConnection.getContentLength();
            Log.d(TAG, getKey() + "remoteFile.length = " + remoteFileLength);

            // Both conditions must hold: the sizes are equal and the local time is at or after the
            // remote time.
            if ((localFileLength == remoteFileLength) && (localFileLastModified.compareTo(remoteFileLastModified) >= 0)) {
                Log.d(TAG, getKey() + "local file is up-to-date [" + localFilePath + "]");
            } else {
                // The body is read through openStream, a second connection; remoteConnection
                // served only for the headers.
                Log.d(TAG, getKey() + "file need to be downloaded...");
                // download the file
                input = new BufferedInputStream(remoteFileUrl.openStream(), 8192);
                // Written beside the target and moved onto it when whole, so a reader of localFilePath
                // never takes a download still being written for a finished file.
                partFile = File.createTempFile(localFile.getName(), ".part", localFile.getParentFile());
                output = new FileOutputStream(partFile);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // Percentage example: 512 bytes read of 2048 gives 25. total is a long, so
                    // total * 100 does not overflow for large files.
                    total += count;
                    // publishing the progress....
                    // Without a content length (-1) no percentage can be told, so 0 is reported.
                    int percentage = remoteFileLength > 0 ? (int) (total * 100 / remoteFileLength) : 0;
                    // writing data to file
                    output.write(data, 0, count);
                    if (callback != null) {
                        callback.onProgressChanged(percentage);
                    }
                }

                // flushing output
                output.flush();
                // Closing before the rename makes sure every byte is written before the file
                // appears under localFilePath; renameTo signals failure only by returning false,
                // which becomes an IOException here.
                output.close();
                if (!partFile.renameTo(localFile)) throw new IOException("can't move " + partFile + " to " + localFilePath);
                Log.d(TAG, getKey() + "downloading successfully done [" + url + "]");

            }

            // Reached both after a download and when the local copy was already current; if
            // onSuccess itself throws, the catch below calls onFailure as well.
            if (callback != null) callback.onSuccess(localFile);

        } catch (Exception e) {
            Log.e(TAG, getKey() + "error downloading [" + url + "]");
            if (e.getMessage() != null) {
                Log.e(TAG, e.getMessage());
            }
            // The callback receives the localized message, which may be null.
            if (callback != null) callback.onFailure(e.getLocalizedMessage());
        } finally {
            if (partFile != null) partFile.delete(); // left only by a failed download
            // Closing an output that is already closed after a success has no effect; these closes
            // matter when an exception left a stream open.
            if (output != null)
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (input != null)
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

}
