package com.tordaria.ingosdk.android.http.json.model;

/**
 * The state of a transaction under review
 */
public class TransactionData {
	public int mobileTransactionTypeId;
	public String declineReasonMessage;
	public int processingStatus;
}
