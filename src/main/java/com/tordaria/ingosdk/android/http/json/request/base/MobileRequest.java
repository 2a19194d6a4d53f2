package com.tordaria.ingosdk.android.http.json.request.base;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

/**
 * A request posted as JSON to the server's service of the given name; its public fields are the body
 */
public abstract class MobileRequest {
	public abstract String getServiceName();

	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileStatusResponse.class;
	}
}
