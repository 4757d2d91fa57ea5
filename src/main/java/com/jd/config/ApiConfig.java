package com.jd.config;

/**
 * The wall's servers, from the system properties "jd.baseUrl" (pages and offers, ending with "/")
 * and "jd.serverUrl" (scores).
 */
public class ApiConfig {
	/**
	 * Read once, when the class loads, so later changes to the property are not seen.
	 */
	public static String baseUrl = System.getProperty("jd.baseUrl", "");
	public static String serverUrl = System.getProperty("jd.serverUrl", "");
}
