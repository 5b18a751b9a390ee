/*
 * Logs in to the account API on a background thread and hands back an API key with its expiry.
 * login() builds a form-encoded POST that carries the credentials both in a Basic Authorization
 * header and in the body, then parses the JSON reply with Gson when the status is HTTP 200. The
 * callback gets onStart first. It then gets onSuccess with a two-entry map when both the key and
 * the expiry are present, and otherwise onFailure with the server's status message. get() creates
 * the single instance on first use.
 */
package com.fa13.data.web;

import android.util.Base64;

import com.fa13.data.web.account.AccountResponseJson;
import com.fa13.model.api.IFa13AccountService;
import com.fa13.model.api.ILongOperation;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class Fa13AccountService implements IFa13AccountService {
	public static final String TAG = "Fa13AccountService";
	private static final String LOGIN_URL = "https://www.manager-site.example/api/login";
	public static final String PARAM_USER = "login";
	public static final String PARAM_PASS = "password";
	public static final String PARAM_CLIENT_ID = "clientID";
	public static final String SEND_CHARSET = "UTF-8";
    private static final int CONNECTION_TIMEOUT = 10000;

	private static Fa13AccountService INSTANCE = null;
	
	public static Fa13AccountService get() {
		if (INSTANCE == null) {
			INSTANCE = new Fa13AccountService();
		}
		return INSTANCE;
	}

	private Fa13AccountService() {
		super();
	}
		
	@Override
	public void login(final String user, final String pass, final String clientID, final ILongOperation<Map<String, String>> callback) {

		Runnable loginTask = new Runnable() {
			@Override
			public void run() {
				// This runs on the new thread, so every callback is invoked off the caller's
				// thread.
				if (callback != null) callback.onStart();

				URL url;
				HttpsURLConnection connection = null;
				DataOutputStream wr = null;
				// Stays null unless both a key and an expiry arrive; that null decides between
				// onSuccess and onFailure at the end.
				Map<String, String> authMap = null;
				// Null until the server answers, so a failure before any response is reported as
				// onFailure(null).
				String serverResponseMessage = null;
				try {
					url = new URL(LOGIN_URL);
					connection = (HttpsURLConnection) url.openConnection();

					//Set to POST
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(false);

					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.setRequestProperty("Accept", "application/json");
					// Only the connect phase is bounded here; reading the response uses the
					// connection's read timeout.
					connection.setConnectTimeout(CONNECTION_TIMEOUT);

					String userCredentials = user+":"+pass;
					// Base64 with NO_WRAP keeps the header value on a single line.
					String basicAuth = "Basic " + Base64.encodeToString(userCredentials.getBytes(SEND_CHARSET), Base64.NO_WRAP);
					connection.setRequestProperty("Authorization", basicAuth);

                    // Opening the output stream starts the request, so every request property must
                    // be set before this point.
                    wr = new DataOutputStream(connection.getOutputStream());

					// Each value is URL-encoded in UTF-8, so characters such as & or = in a
					// password cannot split the fields.
					String postData = PARAM_USER + "=" + URLEncoder.encode(user, SEND_CHARSET);
					postData += "&" + PARAM_PASS + "=" + URLEncoder.encode(pass, SEND_CHARSET);
					postData += "&" + PARAM_CLIENT_ID + "=" + URLEncoder.encode(clientID, SEND_CHARSET);
					// the password is masked in the log output
					System.out.println(TAG + ": postData=" + PARAM_USER + "=" + URLEncoder.encode(user, SEND_CHARSET)
							+ "&" + PARAM_PASS + "=***&" + PARAM_CLIENT_ID + "=" + URLEncoder.encode(clientID, SEND_CHARSET));

					wr.write(postData.getBytes(SEND_CHARSET));
					wr.flush();

					//Get Response
					int serverResponseCode = connection.getResponseCode();
					serverResponseMessage = connection.getResponseMessage();
					System.out.println(TAG + ": responseCode=" + serverResponseCode);
					System.out.println(TAG + ": serverResponseMessage=" + serverResponseMessage);

					if (serverResponseCode == HttpsURLConnection.HTTP_OK) {
						InputStream is = connection.getInputStream();
						BufferedReader rd = new BufferedReader(new InputStreamReader(is));
						String line;
						StringBuffer response = new StringBuffer();
						// Lines are joined back with '\r', which Gson treats as whitespace between
						// JSON tokens.
						while ((line = rd.readLine()) != null) {
							response.append(line);
							response.append('\r');
						}
						rd.close();
						System.out.println(TAG + ": response length=" + response.length());
						Gson gson = new Gson();
						AccountResponseJson account = gson.fromJson(response.toString(), AccountResponseJson.class);
						String apiKey = account.apiKey;
						// If the reply has no expiry object, this dereference throws. The catch
						// logs the exception, authMap stays null, and failure is reported with the
						// status message already read.
						String apiKeyExpiration = account.apiKeyExpiration.date;
						if (apiKey != null && apiKeyExpiration != null) {
							System.out.println(TAG + ": apiKey received");
							System.out.println(TAG + ": apiKeyExpiration=" + apiKeyExpiration);
							authMap = new HashMap<>();
							authMap.put(PARAM_API_KEY, apiKey);
							authMap.put(PARAM_API_KEY_EXPIRATION, apiKeyExpiration);
							System.out.println(TAG + ": login successful!");
						} else {
							System.out.println(TAG + ": login was successful but apiKey is empty!");
						}
					} else {
						System.out.println(TAG + ": login denied");
					}
					System.out.println(TAG + ": login finished");
				} catch (Exception e) {
					System.out.println(TAG + ": login failed");
					System.out.println(TAG + ": " + e.getMessage());
				} finally {
					if (wr != null) {
						try {
							wr.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (callback != null) {
					if (authMap != null) {
						callback.onSuccess(authMap);
					} else {
						callback.onFailure(serverResponseMessage);
					}
				}
			}
		};
		// login() returns at once; results arrive only through the callback.
		Thread t = new Thread(loginTask);
		t.start();
	}
}
