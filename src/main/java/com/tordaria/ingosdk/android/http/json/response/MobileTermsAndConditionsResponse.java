package com.tordaria.ingosdk.android.http.json.response;

import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;

public class MobileTermsAndConditionsResponse extends MobileStatusResponse {
	public int termsAndConditionsId;
	public int version;
	/** HTML */
	public String termsAndConditions;
}
