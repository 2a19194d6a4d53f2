package com.tordaria.ingosdk.android.manager;

/**
 * The transaction in progress, if any
 */
public class TransactionManager {

	private static TransactionManager instance;

	private String transactionId;

	/**
	 * null while no transaction is in progress
	 */
	public static TransactionManager getInstance() {
		return instance;
	}

	public static TransactionManager startTransaction(String transactionId) {
		instance = new TransactionManager();
		instance.transactionId = transactionId;
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	public String getTransactionId() {
		return transactionId;
	}
}
