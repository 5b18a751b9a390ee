/*
 * Supplies a team logo as a local file. It returns an existing copy at once and downloads one
 * otherwise. readLogo builds both the file name and the download URL from the team id and an
 * extension chosen by isNationalTeam. It then either calls onSuccess directly on the caller's
 * thread or starts a DownloadFileFromURL whose callback events pass straight through to the
 * caller.
 */
package com.fa13.data.web;

import android.util.Log;

import com.fa13.model.api.IClubLogoService;
import com.fa13.model.api.ILongOperation;

import java.io.File;
import java.util.regex.Pattern;

public class WebClubLogoService implements IClubLogoService {
	public static final String TAG = WebAllService.class.getName();
    public static Pattern nationalTeamPattern = Pattern.compile("[0-9]+");

    private static WebClubLogoService INSTANCE = new WebClubLogoService();

    public static WebClubLogoService getDefault() {
		return INSTANCE;
	}

	private WebClubLogoService() {
		super();
	}

    /**
     * National and club logos differ in both extension and base URL; the id and extension are
     * appended to the base to form the download address.
     */
    private final String NATIONAL_LOGO_IMAGE_EXTENSION = "png";
    private final String NATIONAL_LOGO_DOWNLOAD_URL = "https://repository.manager-site.example/site/team/";
    private final String CLUB_LOGO_IMAGE_EXTENSION = "gif";
    private final String CLUB_LOGO_DOWNLOAD_URL = "https://repository.manager-site.example/content/logo-white/";

    @Override
    public void readLogo(final String path, final String teamId, final ILongOperation<File> callback) {
        // The local name is the team id plus the extension. This equals the last segment of the
        // download URL, so a finished download lands on the path checked here.
        String logoPath = path + File.separator + teamId;
        String imageExtension = (isNationalTeam(teamId)) ? NATIONAL_LOGO_IMAGE_EXTENSION : CLUB_LOGO_IMAGE_EXTENSION;
        logoPath += "." + imageExtension;
        File result = new File(logoPath);
        // An existing file is accepted with no freshness check, and onStart is not called on this
        // path.
        if (result.exists()) {
            if(callback != null) callback.onSuccess(result);
        } else {
            String downloadUrl = (isNationalTeam(teamId)) ? NATIONAL_LOGO_DOWNLOAD_URL : CLUB_LOGO_DOWNLOAD_URL;
            downloadUrl += teamId + "." + imageExtension;
            Log.i(getClass().getName(), "downloading logo[" + downloadUrl + "]");
            // Created with segment count 0, so DownloadFileFromURL keeps only the file name from
            // the URL.
            DownloadFileFromURL download = new DownloadFileFromURL(downloadUrl, path, new ILongOperation<File>() {
                @Override
                public void onStart() {
                    if (callback != null) callback.onStart();
                }

                @Override
                public void onFailure(String message) {
                    if (callback!=null) callback.onFailure(message);
                }

                @Override
                public void onSuccess(File logoFile) {
                    if (callback != null) callback.onSuccess(logoFile);
                }

                @Override
                public void onProgressChanged(int progress) {
                    if (callback != null) callback.onProgressChanged(progress);
                }
            });
            // Returns at once; the result comes later from the download thread.
            download.start();
        }
    }

    private boolean isNationalTeam(String teamId) {
        return true; //TODO fix it !!!
    }
}
