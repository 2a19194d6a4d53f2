package com.tordaria.ingosdk.android.http.json.response.base;

/**
 * Every answer of the server; a non-empty errorMessage means the call failed
 */
public class MobileStatusResponse {
	public String errorMessage;
}
