package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.MobileRequest;

public class AcceptTermsAndConditionsRequest extends MobileRequest {
	public int termsAndConditionsId;
	public int version;

	@Override
	public String getServiceName() {
		return "AcceptTermsAndConditions";
	}
}
