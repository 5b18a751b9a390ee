package com.fa13.android;

import java.util.Map;

public class Fa13Utils {

	/**
	 * The first key whose value equals the given one, or null (also for a null value).
	 */
	public static <K, V> K getKeyByValue(Map<K, V> map, V value) {
		for (Map.Entry<K, V> entry : map.entrySet()) {
			if (entry.getValue() != null && entry.getValue().equals(value)) {
				return entry.getKey();
			}
		}
		return null;
	}

	/**
	 * The colour with its alpha replaced: percent is the transparency, so 0 gives opaque and 100
	 * fully transparent; 50 gives alpha 127.
	 */
	public static int createTransparentColor(int color, int percent) {
		int alpha = 255 * (100 - percent) / 100;
		return (alpha << 24) | (color & 0x00FFFFFF);
	}
}
