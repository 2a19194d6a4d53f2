// Stand-in for Google Pay's PushProvisionResult: the token and card outcome of push provisioning, with the
// errors met.
package com.google.android.gms.tapandpay.issuer;

import com.google.android.gms.common.api.ApiException;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class PushProvisionResult {
  public static final class TokenResult {
    public static final int NO_TOKEN = 0;
  }

  public static final class CardResult {
    public static final int NO_CARD = 0;
  }

  private final int tokenResult;
  private final int cardResult;
  private final String issuerTokenId;
  private final List<ApiException> errors;

  public PushProvisionResult(int tokenResult, int cardResult, String issuerTokenId, List<ApiException> errors) {
    this.tokenResult = tokenResult;
    this.cardResult = cardResult;
    this.issuerTokenId = issuerTokenId;
    this.errors = errors;
  }

  public PushProvisionResult(int tokenResult, int cardResult, String issuerTokenId, ApiException error) {
    this(tokenResult, cardResult, issuerTokenId, ImmutableList.of(error));
  }

  public int getTokenResult() {
    return tokenResult;
  }

  public int getCardResult() {
    return cardResult;
  }

  public String getIssuerTokenId() {
    return issuerTokenId;
  }

  public List<ApiException> getErrors() {
    return errors;
  }
}
