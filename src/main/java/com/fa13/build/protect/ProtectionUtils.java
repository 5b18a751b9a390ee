package com.fa13.build.protect;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.logging.Logger;

public class ProtectionUtils {

    private static final Logger LOGGER = Logger.getLogger(ProtectionUtils.class.getName());

    /**
     * Joins all sections and fields; "|" needs no escaping because it is only appended, never used
     * as a regex.
     */
    private static final String SEPARATOR = "|";
    private static final String[] SYSTEM_PROPERTY_NAMES = new String[]{"os.name", "os.version", "user.home", "user.language"};
    private static final String[] VERSION_PROPERTY_NAMES = new String[]{"java.version", "java.class.version", "java.specification.version", "java.vm.version", "java.vm.specification.version", "java.runtime.version"};

    /**
     * XOR of every byte of key, e.g. "AB" gives 0x41^0x42 = 3. getRawDefenceData appends this in
     * decimal, so negative values keep their minus sign.
     */
    private static byte checksum(String key, Charset charset) {
        byte[] bytes = key.getBytes(charset);
        byte checksum = 0;
        for (byte b : bytes) {
            checksum ^= b;
        }
        return checksum;
    }

    /**
     * Section order is fixed: OS properties, home's parent listing, user.dir, Java versions,
     * java.home's parent listing, path variable, then network interfaces with no trailing
     * separator.
     */
    private static StringBuilder collectSystemInfo() {
        StringBuilder builder = new StringBuilder();
        appendProperties(builder, SYSTEM_PROPERTY_NAMES);
        appendDirectoryListing(builder, "user.home");
        appendProperties(builder, "user.dir");

        appendProperties(builder, VERSION_PROPERTY_NAMES);

        appendDirectoryListing(builder, "java.home");

        // Tries PATH and falls back to Path; if both are absent, the text null is appended.
        builder.append(System.getenv(System.getenv("PATH") == null ? "Path" : "PATH"));
        builder.append(SEPARATOR);

        appendNetworkInfo(builder);
        return builder;
    }

    private static void appendNetworkInfo(StringBuilder builder) {
        Enumeration<NetworkInterface> interfaces;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            LOGGER.severe(e.getMessage());
            // A failed enumeration is recorded inline instead of aborting the whole fingerprint.
            builder.append("unavailable: ").append(e.getMessage());
            return;
        }
        if (interfaces == null) return;

        while (interfaces.hasMoreElements()) {
            NetworkInterface intf = interfaces.nextElement();
            byte[] mac = readHardwareAddress(intf);
            // Interfaces without an address, or whose lookup failed, contribute nothing.
            if (mac == null) continue;

            StringBuilder macStr = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                // Each byte becomes two uppercase hex digits joined by dashes, e.g. bytes 0x00,
                // 0x1A give 00-1A.
                macStr.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
            }
            // Each entry reads name{MAC}flag;, with flag 1 for a virtual interface.
            builder.append(intf.getDisplayName()).append("{").append(macStr).append("}").append(intf.isVirtual() ? "1" : "0").append(";");
        }
    }

    private static void appendDirectoryListing(StringBuilder builder, String property) {
        // Lists the parent of the property's directory. Arrays.toString gives "[a, b]"; removing
        // characters that are neither word characters nor spaces and turning spaces into ";" gives
        // "a;b".
        builder.append(
                Arrays.toString(new File(System.getProperty(property)).getParentFile().list())
                        .replaceAll("[^\\w ]", "")
                        .replaceAll(" ", ";")
        );
        builder.append(SEPARATOR);
    }

    private static void appendProperties(StringBuilder builder, String... property) {
        for (String prop : property) {
            // A missing property appends the text null, so the separator count stays fixed.
            builder.append(System.getProperty(prop));
            builder.append(SEPARATOR);
        }
    }

    private static byte[] readHardwareAddress(NetworkInterface intf) {
        try {
            return intf.getHardwareAddress();
        } catch (SocketException e) {
            LOGGER.severe(e.getMessage());
            return null;
        }
    }

    /**
     * Encodes the raw fingerprint and re-encodes the resulting string into bytes with the same
     * charset.
     */
    public static byte[] getDefenceData(String key, Charset charset, String... userData) {
        String rawData = getRawDefenceData(key, charset, userData);
        return new DefenceDataEncoder().encode(rawData, charset).getBytes(charset);
    }

    public static String getRawDefenceData(String key, Charset charset, String... userData) {
        StringBuilder builder = new StringBuilder();

        builder.append(collectSystemInfo());
        // Each user line gets a leading separator, so an empty userData adds nothing before the
        // checksum.
        for (String line : userData) {
            builder.append(SEPARATOR);
            builder.append(line);
        }
        // The checksum is wrapped in separators, e.g. key "AB" ends the string with "|3|".
        builder.append(SEPARATOR)
                .append(checksum(key, charset))
                .append(SEPARATOR);
        return builder.toString();
    }
}
