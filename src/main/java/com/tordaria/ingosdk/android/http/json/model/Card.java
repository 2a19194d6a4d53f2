package com.tordaria.ingosdk.android.http.json.model;

import java.io.Serializable;

/**
 * A card of the user, as the server lists it; passed to CardFragment in its arguments
 */
public class Card implements Serializable {
	public String hashId;
	/** 1 = Visa, 2 = Mastercard, anything else a generic card */
	public int issuerType;
	public String cardNickname;
	/** MMYY or MMYYYY */
	public String expirationMonthYear;
	public String lastFourDigits;
}
