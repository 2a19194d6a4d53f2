/*
 * Runs a push-provisioning session inside a dialog. onAttach registers two activity-result
 * handlers, builds a client if none was set, and binds the host as the callback. onViewCreated
 * then reads the PushProvisionSessionRequest argument and fetches the active wallet id. On success
 * it asks the service for an IntentSender and launches it. The launched screen's result either
 * yields a PushProvisionSession for onSessionCreated or a NO_TOKEN, NO_CARD result for
 * onProvisioningResult. walletId and serverSessionId persist through onSaveInstanceState, and when
 * either is restored the two service calls are not repeated.
 */
package com.google.android.gms.tapandpay.issuer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fullstory.FS;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.tapandpay.CreatePushProvisionSessionCall;
import com.google.android.gms.internal.tapandpay.GetActiveWalletIdCall;
import com.google.android.gms.internal.tapandpay.TapAndPayClientImpl;
import com.google.android.gms.internal.tapandpay.TapAndPayService;
import com.google.android.gms.tapandpay.R;
import com.google.android.gms.tapandpay.TapAndPayClient;
import com.google.android.gms.tapandpay.TapAndPayFeatures;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/** A DialogFragment that creates a new tokenization session. */
public class PushProvisionSessionFragment extends DialogFragment {

  /** Callback for communicating with activity hosting the {@code PushProvisionSessionFragment}. */
  public interface PushProvisionSessionCallback {
    /** Callback for the provisioning result, including failures. */
    void onProvisioningResult(@NonNull PushProvisionResult result);

    /** Callback for when session is created. */
    void onSessionCreated(@NonNull PushProvisionSession session);
  }

  /**
   * Built in onAttach only while still null, so a value set earlier is kept. onViewCreated casts
   * it to TapAndPayClientImpl, so any other type fails there.
   */
  TapAndPayClient tapAndPayClient;
  /**
   * Host callback taken from the attaching context. Every final outcome, failures included, goes
   * to its onProvisioningResult method.
   */
  private PushProvisionSessionCallback callback;
  /**
   * Registered in onAttach because result launchers must be registered before the fragment starts.
   * The session-creation success listener in onViewCreated launches it with the service's
   * IntentSender.
   */
  private ActivityResultLauncher<IntentSenderRequest> createSessionLauncher;
  /**
   * Its handler in onAttach turns the token result, card result, token id and status list extras
   * into one PushProvisionResult.
   */
  private ActivityResultLauncher<IntentSenderRequest> tokenizeResultLauncher;

  /**
   * Wallet id from the first request. It is saved and restored together with serverSessionId.
   */
  private String walletId;
  /**
   * Set from the creation result's session id extra. Once it is non-null, a recreated fragment
   * restores it and does not start another session.
   */
  private String serverSessionId;
  /**
   * Read from the "request" argument on each onViewCreated rather than saved in state, and passed
   * to CreatePushProvisionSessionCall.
   */
  private PushProvisionSessionRequest sessionRequest;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);

    // Receives the result of the session creation screen.
    createSessionLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), (result) -> {
              // A result that arrives with no bound host is logged and dropped, so no outcome is
              // reported for it.
              if (this.callback == null) {
                FS.log_e("PushProvisionSessFrag", "Unexpected error; callback was null.");
                return;
              }

              Intent data = result.getData();
              int resultValue = result.getResultCode();

              // Success needs both RESULT_OK and a data intent. RESULT_OK (-1) with null data
              // skips both branches and is reported below with Status code -1 and "Error creating
              // session."
              if (resultValue == Activity.RESULT_OK) {
                if (data != null) {
                  // Throws if the session id extra is missing. walletId must already hold the wallet
                  // id, which the flow in onViewCreated sets before createSessionLauncher is launched.
                  serverSessionId = Objects.requireNonNull(data.getStringExtra("extra_tokenization_session_id"));
                  callback.onSessionCreated(
                      new PushProvisionSession(serverSessionId, Objects.requireNonNull(walletId)));
                  return;
                }
              }

              // Cancellation is reported with the fixed status code 13 and the message "Operation
              // cancelled." rather than with the result code 0.
              if (resultValue == Activity.RESULT_CANCELED) {
                this.callback.onProvisioningResult(
                    new PushProvisionResult(PushProvisionResult.TokenResult.NO_TOKEN, PushProvisionResult.CardResult.NO_CARD, null, new ApiException(new Status(13, "Operation cancelled."))));
                return;
              }

              // Any other result code becomes the Status code unchanged; for example, a code of 5
              // yields an ApiException with status code 5.
              this.callback.onProvisioningResult(
                  new PushProvisionResult(
                      PushProvisionResult.TokenResult.NO_TOKEN,
                      PushProvisionResult.CardResult.NO_CARD,
                      null,
                      new ApiException(
                          new Status(resultValue, "Error creating session."))));
            });

    // Receives the token and card results with their status list.
    tokenizeResultLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), (result) -> {
              if (this.callback == null) {
                FS.log_e("PushProvisionSessFrag", "Unexpected error; callback was null.");
                return;
              }

              Intent data = result.getData();
              int resultValue = result.getResultCode();

              // Without a data intent the result is only logged, and the host receives no
              // onProvisioningResult call for it.
              if (data == null) {
                FS.log_e("PushProvisionSessFrag", "Unexpected error; result data was null.");
                return;
              }

              // Missing token or card result extras default to 0 and are passed on unchanged in
              // every branch below.
              int tokenResult = data.getIntExtra("extra_token_result", 0);
              int cardResult = data.getIntExtra("extra_card_result", 0);

              List<Status> statusList =
                  data.getParcelableArrayListExtra("extra_status_list");

              ImmutableList<ApiException> mappedStatusList;
              // Each Status becomes one ApiException in list order. A missing list gives an empty
              // list, never null: two statuses give two exceptions and none gives zero.
              if (statusList == null) {
                mappedStatusList = ImmutableList.of();
              } else {
                ImmutableList.Builder<ApiException> builder =
                    new ImmutableList.Builder<>();
                for (Status status : statusList) {
                  builder.add(new ApiException(status));
                }
                mappedStatusList = builder.build();
              }
              // Only RESULT_OK reads the issuer token id, and requireNonNull throws if that extra
              // is absent. Every other code reports a null token id with the same token, card and
              // status values.
              if (resultValue == Activity.RESULT_OK) {
                String tokenId =
                    Objects.requireNonNull(data.getStringExtra("extra_issuer_token_id"));
                callback.onProvisioningResult(
                    new PushProvisionResult(tokenResult, cardResult, tokenId, mappedStatusList));

              } else {
                if (resultValue == Activity.RESULT_CANCELED) {
                  callback.onProvisioningResult(
                      new PushProvisionResult(tokenResult, cardResult, null, mappedStatusList));
                } else {
                  callback.onProvisioningResult(
                      new PushProvisionResult(tokenResult, cardResult, null, mappedStatusList));
                }
              }
            });

    if (tapAndPayClient == null) {
      // Built before the callback check below, so the client exists even when attaching then
      // throws.
      tapAndPayClient = new TapAndPayClientImpl(context);
    }
    // The attaching context must implement PushProvisionSessionCallback, or attaching throws.
    if (!(context instanceof PushProvisionSessionCallback)) {
      throw new ClassCastException(
          String.valueOf(context) + " must implement PushProvisionSessionCallback");
    }
    this.callback = (PushProvisionSessionCallback) context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Called in onCreate so the title-less PushProvisionSessionDialog style is in place before the
    // dialog is built.
    setStyle(STYLE_NO_TITLE, R.style.PushProvisionSessionDialog);

  }

  @Override
  @Nullable
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework adds the returned view to container
    // itself.
    return inflater.inflate(R.layout.push_provision_session_fragment, container, false);
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Both ids are written even when null. onViewCreated reads them back and skips a new fetch if
    // either is non-null.
    outState.putString("wallet_id", this.walletId);
    outState.putString("server_session_id", this.serverSessionId);
  }

  @Override
  public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The tap_gesture image's drawable must be Animatable, or the cast throws ClassCastException;
    // a missing drawable throws NullPointerException.
    ImageView tapGestureView = view.findViewById(R.id.tap_gesture);
    ((Animatable) tapGestureView.getDrawable()).start();

    // Both the arguments bundle and its "request" entry must exist; otherwise onViewCreated throws
    // IllegalStateException.
    if (getArguments() != null && getArguments().getParcelable("request") != null) {
      sessionRequest = getArguments().getParcelable("request");
      // After recreation the saved ids come back, so a flow that already had a wallet id or a
      // session is not started again.
      if (savedInstanceState != null) {
        walletId = savedInstanceState.getString("wallet_id");
        serverSessionId = savedInstanceState.getString("server_session_id");
      }

      // Fetch the wallet id first, then ask for the session creation intent.
      if (walletId == null && serverSessionId == null) {
        // The session request runs only inside the wallet id success handler, so walletId is always set
        // before createSessionLauncher can deliver a result that reads it.
        TapAndPayClientImpl paymentClient =
            (TapAndPayClientImpl) this.tapAndPayClient;
        paymentClient
            .doRead(
                TaskApiCall.<TapAndPayService, String>builder()
                    .run(
                        new GetActiveWalletIdCall(
                            paymentClient)).setMethodKey(2103).build())
            .addOnSuccessListener(

                    (id) -> {
                      walletId = id;
                      TapAndPayClientImpl sessionClient =
                          (TapAndPayClientImpl) this.tapAndPayClient;
                      // The session call requires the PUSH_PROVISION_SESSION feature and sends the
                      // stored sessionRequest. Its result is the IntentSender for the system
                      // screen.
                      sessionClient
                          .doRead(
                              TaskApiCall.<TapAndPayService, android.content.IntentSender>builder()
                                  .run(
                                      new CreatePushProvisionSessionCall(
                                          sessionClient, sessionRequest)).setFeatures(TapAndPayFeatures.PUSH_PROVISION_SESSION).setMethodKey(2107).build())
                          .addOnSuccessListener(

                                  (intentSender) -> {
                                    final IntentSenderRequest request =
                                        new IntentSenderRequest.Builder(intentSender).build();
                                    // The screen's result returns to the createSessionLauncher
                                    // handler registered in onAttach.
                                    createSessionLauncher.launch(request);
                                  })
                          .addOnFailureListener(
                              (e) -> {
                                FS.log_e("PushProvisionSessFrag", "Error creating session", e);
                                // The failure is cast to ApiException, so a failure of
                                // any other type throws here instead of reaching the host.
                                this.callback.onProvisioningResult(new PushProvisionResult(PushProvisionResult.TokenResult.NO_TOKEN, PushProvisionResult.CardResult.NO_CARD, null, (ApiException) e));
                              });
                    })
            .addOnFailureListener(
                (e) -> {
                  FS.log_e("PushProvisionSessFrag", "Error getting wallet id", e);
                  // A wallet id failure ends the flow here: no session call is made, and the host
                  // gets a NO_TOKEN, NO_CARD result carrying that exception.
                  this.callback.onProvisioningResult(new PushProvisionResult(PushProvisionResult.TokenResult.NO_TOKEN, PushProvisionResult.CardResult.NO_CARD, null, (ApiException) e));
                });
      }

    } else {
      // Thrown while the view is being created, so a fragment shown without a request argument
      // fails at that point rather than when it is added.
      throw new IllegalStateException("Fragment must be initialized through newInstance()");
    }
  }

}
