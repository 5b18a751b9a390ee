/*
 * Declares a login taking a login, a password and a device id, whose callback receives a map of
 * strings; two key-name constants for the API key and its expiration are also defined.
 */
package com.fa13.model.api;

import java.util.Map;

public interface IFa13AccountService {
	static final String PARAM_API_KEY_EXPIRATION = "apiKeyExpiration";
	static final String PARAM_API_KEY = "apiKey";
	
	void login(final String login, final String password, final String deviceUuid, final ILongOperation<Map<String, String>> callback);
}
