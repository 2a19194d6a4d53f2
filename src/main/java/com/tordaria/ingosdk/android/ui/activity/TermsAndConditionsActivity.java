/*
 * Shows terms and conditions fetched from the server in a WebView and reports the user's choice to
 * IngoSdkManager.ingoActivityResult under TERMS_AND_CONDITIONS_REQUEST_CODE. Each onResume sends a
 * fetch request, and a successful fetch both loads the HTML and stores the response. The accept
 * button reads the id and version from that stored response, sends them back after a confirmation
 * dialog, and on success reports RESULT_OK and finishes. Decline, back and a failed fetch report
 * RESULT_CANCELED and finish. An intent extra can hide the button row so the text is only viewed.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordaria.ingosdk.android.IngoSdkManager;
import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.AcceptTermsAndConditionsRequest;
import com.tordaria.ingosdk.android.http.json.request.GetTermsAndConditionsRequest;
import com.tordaria.ingosdk.android.http.json.response.MobileTermsAndConditionsResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.dialog.ShowAlertDialog;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;

/**
 * Activity to display terms and conditions
 */
public class TermsAndConditionsActivity extends AbstractIngoActivity {

	/**
	 * request code for onActivityResult to know it came from T&C
	 */
	public static final int TERMS_AND_CONDITIONS_REQUEST_CODE = 1234;

	private static final Logger logger = new Logger( TermsAndConditionsActivity.class );

	Button acceptButton;
	LinearLayout buttonLayout;
	Button declineButton;
	View divider;
	/**
	 * Latest successful fetch from onResume; its termsAndConditionsId and version are echoed in
	 * the accept request.
	 */
	private MobileTermsAndConditionsResponse getTermsAndConditionsResponse;
	WebView webView;

	/**
	 * Colours the button row and WebView from branding colour strings, then optionally replaces
	 * the button row colour with a drawable looked up by name; any lookup failure is logged and
	 * the solid colour stays.
	 */
	@Override
	protected void applyBranding() {
		super.applyBranding();

		IngoBranding branding = IngoBranding.getInstance();
		buttonLayout.setBackgroundColor( ColorUtils.convertStringColorToInt( branding.getContentBackgroundColor() ) );
		webView.setBackgroundColor( ColorUtils.convertStringColorToInt( branding.getWebViewBackgroundColor() ) );

		// TextUtils.isEmpty treats null as empty, so an unset drawable name skips the lookup
		// entirely.
		if ( !TextUtils.isEmpty( branding.getNavigationBackgroundDrawableName() ) ) {
			try {
				Drawable d = getResources().getDrawable( getResources().getIdentifier( branding.getNavigationBackgroundDrawableName(), "drawable", getApplicationContext().getPackageName() ) );
				// note it would be rare for this to be null because if the drawable is not found it throws an exception above
				// but, logically, we need to ensure not null or we get an NPE
				if ( d != null ) {
					// Replaces the background colour set a few lines above, so the drawable wins
					// when both are configured.
					buttonLayout.setBackgroundDrawable( d );
				}
			}
			catch (Exception e) {
				logger.error( "Couldn't set action bar background image", e );
			}
		}
	}

	/**
	 * Binds the view fields; they stay null until this runs, and initOnCreate uses buttonLayout,
	 * divider and both buttons.
	 */
	@Override
	protected void gatherViews() {
		webView = (WebView)findViewById( R.id.activity_terms_and_conditions_web );
		buttonLayout = (LinearLayout)findViewById( R.id.activity_terms_and_conditions_buttons_layout );
		declineButton = (Button)findViewById( R.id.activity_terms_and_conditions_decline );
		acceptButton = (Button)findViewById( R.id.activity_terms_and_conditions_accept );
		divider = findViewById( R.id.activity_terms_and_conditions_divider );
	}

	@Override
	protected void initOnCreate( Bundle savedInstanceState ) {
		setContentView( R.layout.activity_terms_and_conditions_pivot );

		setActionBarTitle( getString( R.string.activity_sdk_landing_terms_and_conditions ) );

		// The extra defaults to true, so the buttons show unless a caller explicitly passes false.
		if ( !getIntent().getBooleanExtra( "com.tordaria.ingosdk.android.extra.show.accept.decline.terms.options", true ) ) {
			buttonLayout.setVisibility( View.GONE );
			divider.setVisibility( View.GONE );
		}

		acceptButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				// The accept tap only opens a confirmation dialog; nothing is sent unless its
				// positive button is pressed, and cancel just dismisses it.
				ShowAlertDialog.showAlertDialog( TermsAndConditionsActivity.this, TermsAndConditionsActivity.class, R.string.terms_and_conditions_title, R.string.terms_and_conditions_acceptance_text, R.string.terms_and_conditions_accept_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialogInterface, int which ) {
						AcceptTermsAndConditionsRequest request = new AcceptTermsAndConditionsRequest();
						// Echoes back the id and version of the text that was displayed, taken
						// from the stored fetch response.
						request.termsAndConditionsId = getTermsAndConditionsResponse.termsAndConditionsId;
						request.version = getTermsAndConditionsResponse.version;
						executeApiCallAsyncTask( (new BaseApiCallAsyncTaskCallback( TermsAndConditionsActivity.this ) {
							@Override
							protected void onSuccess( MobileStatusResponse response ) {
								// Clears the flag on the session's cached auth response so it no
								// longer marks terms as pending.
								InstanceManager.getUserSession().getMobileAuthResponse().showTermsAndConditions = false;
								// The result is reported before finish, matching every other exit
								// path in this activity.
								IngoSdkManager.getInstance().ingoActivityResult( TermsAndConditionsActivity.this, TERMS_AND_CONDITIONS_REQUEST_CODE, Activity.RESULT_OK );
								TermsAndConditionsActivity.this.finish();
								TermsAndConditionsActivity.logger.debug( "Finishing T&C!" );
							}
						} ), request );
					}
				}, R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialogInterface, int which ) {
						dialogInterface.dismiss();
					}
				} );
			}
		} );

		declineButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {

				// Analytics is wrapped so a reporting failure cannot stop the cancel result and
				// finish below.
				try {
					InstanceManager.getGoogleAnalyticsHelper().declinedTermsAndConditions( TermsAndConditionsActivity.this );
				}
				catch (Exception e) {
					// Only the message is logged; the caught exception is not passed to the
					// logger.
					logger.error( "Error reporting event" );
				}

				IngoSdkManager.getInstance().ingoActivityResult( TermsAndConditionsActivity.this, TERMS_AND_CONDITIONS_REQUEST_CODE, Activity.RESULT_CANCELED );
				finish();
				logger.debug( "Finishing T&C!" );
			}
		} );
	}

    @Override
    public void onBackPressed() {
        // Reports the same cancel result as the decline button, but logs the analytics event after
        // finishing rather than before.
        super.onBackPressed();
        IngoSdkManager.getInstance().ingoActivityResult( TermsAndConditionsActivity.this, TERMS_AND_CONDITIONS_REQUEST_CODE, Activity.RESULT_CANCELED );
        finish();
        logger.debug("Finishing T&C!");
        try {
            InstanceManager.getGoogleAnalyticsHelper().declinedTermsAndConditions( TermsAndConditionsActivity.this );
        }
        catch (Exception e) {
            logger.error( "Error reporting event" );
        }
    }

	/**
	 * The fetch runs on every resume, so returning to this screen reloads the text and replaces
	 * the stored response.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		GetTermsAndConditionsRequest request = new GetTermsAndConditionsRequest();
		executeApiCallAsyncTask( (new BaseApiCallAsyncTaskCallback( this ) {
			@Override
			protected void onFailure( MobileStatusResponse response ) {
				// On failure the server's error message is shown, and its dismiss action reports a
				// cancel and closes the screen.
				ShowAttentionDialog.showAttentionDialog(
					getActivity(),
					getActivity().getClass(),
					response.errorMessage,
					getActivity().getString( R.string.dialog_attention_dismiss_action ),
					new DismissDialogOnClickListener.FollowUpActionListener() {
						@Override
						public void onClick (View v) {
							IngoSdkManager.getInstance().ingoActivityResult( TermsAndConditionsActivity.this, TERMS_AND_CONDITIONS_REQUEST_CODE, Activity.RESULT_CANCELED );
							TermsAndConditionsActivity.this.finish();
							TermsAndConditionsActivity.logger.debug("Finishing T&C!");
						}
					},
					null,
					null );
			}

			@Override
			public void onSuccess( MobileStatusResponse response ) {
				// The callback is typed to the base response, so the result is cast to read the
				// terms fields.
				getTermsAndConditionsResponse = (MobileTermsAndConditionsResponse)response;
				// Loads the returned HTML string directly, declaring it UTF-8 text/html.
				webView.loadData( getTermsAndConditionsResponse.termsAndConditions, "text/html", "utf-8" );
			}

		} ), request );
	}

}
