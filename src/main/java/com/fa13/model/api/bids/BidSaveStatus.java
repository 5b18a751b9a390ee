package com.fa13.model.api.bids;

/**
 * The outcome of sending a bid: ok, or failed, with authFailed telling a refused key apart.
 */
public class BidSaveStatus {
	private boolean ok;
	private boolean authFailed;
	private String message;

	public BidSaveStatus(boolean ok, String message) {
		this.ok = ok;
		this.message = message;
	}

	public boolean isOk() {
		return ok;
	}

	public void setOk(boolean ok) {
		this.ok = ok;
	}

	public boolean isAuthFailed() {
		return authFailed;
	}

	public void setAuthFailed(boolean authFailed) {
		this.authFailed = authFailed;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
