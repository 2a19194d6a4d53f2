package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.MobileRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileTermsAndConditionsResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class GetTermsAndConditionsRequest extends MobileRequest {
	@Override
	public String getServiceName() {
		return "GetTermsAndConditions";
	}

	@Override
	public Class<? extends MobileStatusResponse> getResponseClass() {
		return MobileTermsAndConditionsResponse.class;
	}
}
