package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class MobileAuthResponse extends MobileStatusResponse {
	public boolean showTermsAndConditions;
}
