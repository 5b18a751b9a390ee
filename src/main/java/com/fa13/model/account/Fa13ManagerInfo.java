package com.fa13.model.account;

import java.util.Date;

/**
 * The manager's credentials: name, password, api key and the key's expiration.
 */
public class Fa13ManagerInfo {
	private String name;
	private String pass;
	private String apiKey;
	private Date apiKeyExpiration;
	private boolean authorized;

	/**
	 * Authorized when the name and the api key are set and the key expires in the future.
	 */
	public void calcIsAuthorized() {
		authorized = name != null && !name.isEmpty() && apiKey != null && !apiKey.isEmpty()
				&& apiKeyExpiration != null && apiKeyExpiration.after(new Date());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setApiKeyExpiration(Date apiKeyExpiration) {
		this.apiKeyExpiration = apiKeyExpiration;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}
}
