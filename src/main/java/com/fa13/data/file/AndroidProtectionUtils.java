package com.fa13.data.file;

import com.fa13.build.protect.DefenceDataEncoder;

import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Collections;

/**
 * The defence block that bid files carry, laid out as ProtectionUtils lays it out, from what an
 * Android device has: no directory listings (Android has no user.home to list).
 */
public class AndroidProtectionUtils {

	private static final String SEPARATOR = "|";
	private static final String[] PROPERTY_NAMES = new String[]{"os.name", "os.version", "user.home", "user.language",
			"user.dir", "java.version", "java.class.version", "java.specification.version", "java.vm.version",
			"java.vm.specification.version", "java.runtime.version"};

	/**
	 * Encodes "properties|PATH|interfaces" + "|" and each user value + "|checksum|", where checksum
	 * is the signed XOR of the body's bytes, e.g. "-3".
	 */
	public static byte[] getDefenceData(String body, Charset charset, String... user) {
		StringBuilder raw = new StringBuilder();
		for (String name : PROPERTY_NAMES) {
			raw.append(System.getProperty(name)).append(SEPARATOR);
		}
		raw.append(System.getenv("PATH")).append(SEPARATOR);
		appendNetworkInfo(raw);
		for (String line : user) {
			raw.append(SEPARATOR).append(line);
		}
		byte checksum = 0;
		for (byte b : body.getBytes(charset)) {
			checksum ^= b;
		}
		raw.append(SEPARATOR).append(checksum).append(SEPARATOR);
		return new DefenceDataEncoder().encode(raw.toString(), charset).getBytes(charset);
	}

	/**
	 * One "name{MAC}flag;" entry per interface with a hardware address, flag 1 for virtual.
	 */
	private static void appendNetworkInfo(StringBuilder raw) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = intf.getHardwareAddress();
				if (mac == null) continue;
				StringBuilder macStr = new StringBuilder();
				for (int i = 0; i < mac.length; i++) {
					macStr.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
				}
				raw.append(intf.getDisplayName()).append("{").append(macStr).append("}").append(intf.isVirtual() ? "1" : "0").append(";");
			}
		} catch (Exception e) {
			raw.append("unavailable: ").append(e.getMessage());
		}
	}
}
