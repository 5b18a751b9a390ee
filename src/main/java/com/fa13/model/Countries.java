package com.fa13.model;

import java.util.Map;

/**
 * The bundled countries (name to id), set once at start.
 */
public class Countries {
	private static Map<String, String> defaultCountries;

	public static void setDefaultCountries(Map<String, String> countries) {
		defaultCountries = countries;
	}
}
