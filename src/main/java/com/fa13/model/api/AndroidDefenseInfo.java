package com.fa13.model.api;

import com.fa13.model.account.Fa13ManagerInfo;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The device's ids and the manager, sent with online bids.
 */
public class AndroidDefenseInfo {
	private Fa13ManagerInfo managerInfo;
	private String macAddress;
	private String androidId;
	private String imei;
	private String serial;
	private String adId;
	private String clientId;

	public AndroidDefenseInfo(Fa13ManagerInfo managerInfo) {
		this.managerInfo = managerInfo;
	}

	/**
	 * A name-based UUID of all device ids (absent ones as "null"), made on the first call and
	 * kept, so ids set afterwards do not change it.
	 */
	public String getClientId() {
		if (clientId == null) {
			String ids = macAddress + "|" + androidId + "|" + imei + "|" + serial + "|" + adId;
			clientId = UUID.nameUUIDFromBytes(ids.getBytes(Charset.forName("UTF-8"))).toString();
		}
		return clientId;
	}

	public Fa13ManagerInfo getManagerInfo() {
		return managerInfo;
	}

	public void setManagerInfo(Fa13ManagerInfo managerInfo) {
		this.managerInfo = managerInfo;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}
}
