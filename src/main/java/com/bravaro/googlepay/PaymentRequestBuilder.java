/*
 * Assembles the Google Pay JSON requests and the PaymentsClient that sends them. Both public
 * builders start from a base object that carries the API version, then add a card payment method
 * built from fixed auth methods and card networks. The payment data request also adds a
 * tokenization specification, transaction info and merchant info, partly read from a React Native
 * ReadableMap. When JSON assembly fails, each builder returns null instead of throwing.
 */
package com.bravaro.googlepay;

import android.app.Activity;

import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.PaymentsClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper class that builds the Google Pay request JSON objects and the wallet client.
 */
public class PaymentRequestBuilder {

  static JSONArray getAllowedAuthMethods() {
    return buildAllowedAuthMethods();
  }

  static JSONArray getAllowedCardNetworks() {
    return buildAllowedCardNetworks();
  }

  /**
   * The environment int goes straight into WalletOptions, and the returned client is bound to the
   * given activity.
   */
  public static PaymentsClient createPaymentsClient(int environment, Activity activity) {
    Wallet.WalletOptions walletOptions =
            new Wallet.WalletOptions.Builder()
                    .setEnvironment(environment)
                    .build();
    return Wallet.getPaymentsClient(activity, walletOptions);
  }

  /**
   * CRYPTOGRAM_3DS is the only auth method listed.
   */
  private static JSONArray buildAllowedAuthMethods() {
    String cryptogram = "CRYPTOGRAM_3DS";
    return new JSONArray()
            .put(cryptogram);
  }

  private static JSONArray buildAllowedCardNetworks() {
    String mc = "MASTERCARD";
    String vi = "VISA";

    return new JSONArray()
            .put(mc)
            .put(vi);
  }

  /**
   * Uses double-brace initialization, so each call creates anonymous JSONObject subclasses.
   * Prepaid and credit cards are both switched off here.
   */
  private static JSONObject buildCardPaymentMethod() throws JSONException {
    return new JSONObject() {{
      put("type", "CARD");
      put("parameters", new JSONObject() {{
        put("allowedAuthMethods", getAllowedAuthMethods());
        put("allowedCardNetworks", getAllowedCardNetworks());
        put("allowPrepaidCards", false);
        put("allowCreditCards", false);
      }});
    }};
  }


  private static JSONObject buildBaseRequest() throws JSONException {
    return new JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0);
  }

  private static JSONObject buildTokenizedCardPaymentMethod(ReadableMap map) throws JSONException {
    JSONObject tokenizedPaymentMethod = buildCardPaymentMethod();
    tokenizedPaymentMethod.put("tokenizationSpecification", buildTokenizationSpecification(map));
    return tokenizedPaymentMethod;
  }

  /**
   * Reads type, gateway and gatewayMerchantId as strings from the nested map and puts the last two
   * under parameters.
   */
  private static JSONObject buildTokenizationSpecification(ReadableMap map) throws JSONException {
    return new JSONObject() {{
      put("type", map.getString("type"));
      put("parameters", new JSONObject() {{
        put("gateway", map.getString("gateway"));
        put("gatewayMerchantId", map.getString("gatewayMerchantId"));
      }});
    }};
  }

  /**
   * The card method here carries no tokenization specification. A null return means JSON assembly
   * failed.
   */
  public static JSONObject getIsReadyToPayRequest() {
    try {
      JSONObject paymentDataRequest = buildBaseRequest();
      paymentDataRequest.put("allowedPaymentMethods", new JSONArray().put(buildCardPaymentMethod()));
      return paymentDataRequest;
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * The merchant name is a fixed literal and is not read from the request map.
   */
  private static JSONObject buildMerchantInfo() throws JSONException {
    String merchantName = "Example Merchant";
    return new JSONObject()
            .put("merchantName", merchantName);

  }

  /**
   * Expects the map to hold a nested tokenizationSpecification map and a transferAmount string. On
   * a JSONException the whole request is dropped and null is returned.
   */
  public static JSONObject buildPaymentDataRequest(ReadableMap map) {
    try {
    JSONObject request = buildBaseRequest();
    request.put("allowedPaymentMethods", new JSONArray().put(buildTokenizedCardPaymentMethod(map.getMap("tokenizationSpecification"))));
    request.put("transactionInfo", buildTransactionInfo(map));
    request.put("merchantInfo", buildMerchantInfo());
    return request;
    } catch (JSONException error) {
      return null;
    }
  }

  /**
   * transferAmount is copied unchanged as totalPrice: for example "12.50" becomes totalPrice
   * "12.50" in a FINAL US-dollar transaction that completes immediately.
   */
  private static JSONObject buildTransactionInfo(ReadableMap map) throws JSONException {
    JSONObject transactionInfo = new JSONObject();
    transactionInfo.put("totalPrice", map.getString("transferAmount"));
    transactionInfo.put("totalPriceStatus", "FINAL");
    transactionInfo.put("countryCode", "US");

    transactionInfo.put("currencyCode", "USD");

    transactionInfo.put("checkoutOption", "COMPLETE_IMMEDIATE_PURCHASE");
    return transactionInfo;
  }
}
