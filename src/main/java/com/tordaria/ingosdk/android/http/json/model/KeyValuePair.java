package com.tordaria.ingosdk.android.http.json.model;

/**
 * One branding entry
 */
public class KeyValuePair {
	public String key;
	public String value;
}
