package com.tordaria.ingosdk.android.http.json.request;

import com.tordaria.ingosdk.android.http.json.request.base.MobileRequest;

public class CancelTransactionRequest extends MobileRequest {
	public String transactionId;
	/** CANCEL_ON_KYC, CANCEL_ON_FRANKING or CANCEL_BEFORE_CHECK */
	public String cancelLocation;
	public String cancelReason;

	@Override
	public String getServiceName() {
		return "CancelTransaction";
	}
}
