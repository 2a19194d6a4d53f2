package com.tordaria.ingosdk.android.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings the host app gives the SDK
 */
public class BuildConfigs {

	/** base URL of the transaction server, e.g. http://127.0.0.1:8080 */
	public String serverUrl;

	public String permissionExplanationTitle;

	public String permissionExplanationCamera;

	public String permissionExplanationLocation;

	private final Map<String, String> overrideStrings = new HashMap<>();

	/**
	 * a text the host puts in place of the SDK's own (e.g. "FUNDING_DESTINATION_NAME"), or null
	 */
	public String getOverrideString(String key) {
		return overrideStrings.get(key);
	}

	public void setOverrideString(String key, String value) {
		overrideStrings.put(key, value);
	}
}
