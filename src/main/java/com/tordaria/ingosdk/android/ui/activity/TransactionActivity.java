/*
 * Abstract base for transaction screens that checks on each start that a transaction and valid
 * session exist, and routes cancelling and leaving through confirmation dialogs. onStart sets
 * isMissingNeccessaryValue and shows a session-invalid dialog when the TransactionManager, its
 * transaction id or the card-bearing session is missing. Back opens the cancel dialog (id 1119),
 * whose acceptance resets TransactionManager and finishes with RESULT_CANCELED; the leave dialog
 * (1120) finishes with RESULT_OK when accepted. The cancel, declined and success dialogs share the
 * fragment tag "dialog" and each removes the previous one. Subclasses also get a server cancel
 * call, progress dialog helpers and an image capture check.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.model.TransactionData;
import com.tordaria.ingosdk.android.http.json.request.CancelTransactionRequest;
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.ingo_image_processor.ImageCaptureExperience;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.listener.SessionInvalidDismissOnClickListener;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.manager.TransactionManager;
import com.tordaria.ingosdk.android.manager.UserSession;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.CancelDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.DeclinedDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.LeaveTransactionDialogFragment;
import com.tordaria.ingosdk.android.ui.fragment.SuccessDialogFragment;

/**
 * abstract Activity for transaction processing 
 */
public abstract class TransactionActivity extends AbstractIngoActivity {
	/**
	 * Set in showLeaveReviewDialog and cleared when dialog 1120 is dismissed;
	 * hideLeaveTransactionDialog reads it.
	 */
	protected boolean isLeaveTransactionDialogShowing;
	LeaveTransactionDialogFragment leaveTransactionDialog;
	
	/**
	 * identifies where a cancel originates; "CANCEL_ON_KYC" lets the activity start without a transaction id
	 */
	public abstract String getCancellingWhere();
	
	ProgressDialog progressDialog;
	
	/**
	 * set when the transaction id or a valid user session is missing on start
	 */
	boolean isMissingNeccessaryValue;
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Reset on every start so a failure from an earlier start does not carry over.
		isMissingNeccessaryValue = false;
		
		UserSession userSession = InstanceManager.getUserSession();
		// Fails when there is no TransactionManager, or its transaction id is null while the
		// subclass does not return "CANCEL_ON_KYC"; a KYC cancel with a null id passes on to the
		// session check. getCancellingWhere must not return null here.
		if ( TransactionManager.getInstance() == null || ( TransactionManager.getInstance().getTransactionId() == null && !getCancellingWhere().equals( "CANCEL_ON_KYC" ) ) ) {
			isMissingNeccessaryValue = true;
			logger.error( "Error! Approval Review Activity is Missing Transaction Id!" );
			
			if ( userSession != null ) {
				// The session is reset before the dialog so its invalid state is not reused.
				userSession.reset();
			}
			
			ShowAttentionDialog.showAttentionDialog(
				TransactionActivity.this,
				TransactionActivity.this.getClass(),
				TransactionActivity.this.getString( R.string.dialog_session_invalid_message ),
				TransactionActivity.this.getString( R.string.dialog_attention_dismiss_action ),
				new SessionInvalidDismissOnClickListener( this ),
				null,
				null );
		}
		else if ( userSession == null || !userSession.isSessionValid() || userSession.getMobileCardResponse() == null ) {
			isMissingNeccessaryValue = true;
			logger.error( "Error! TransactionActivity Needs User Session!" );
			
			if ( userSession != null ) {
				userSession.reset();
			}
			
			ShowAttentionDialog.showAttentionDialog(
				TransactionActivity.this,
				TransactionActivity.this.getClass(),
				TransactionActivity.this.getString( R.string.dialog_session_invalid_message ),
				TransactionActivity.this.getString( R.string.dialog_attention_dismiss_action ),
				new SessionInvalidDismissOnClickListener( this ),
				null,
				null );
		}
	}
	
	@Override
	public void onDismiss (int dialogId, boolean accepted) {
		if ( dialogId == 1119 ) {
			if ( accepted ) {
				resetTransactionManagerAndFinishWithCancel();
			}
		}
		else if ( dialogId == 1120 ) {
			// Cleared whether or not the user accepted, since either way the dialog is gone.
			isLeaveTransactionDialogShowing = false;
			if ( accepted ) {
				setResult( Activity.RESULT_OK );
				finish();
			}
		}
		else {
			super.onDismiss( dialogId, accepted );
		}
	}
	
	/**
	 * Back never finishes directly; it always goes through the cancel confirmation.
	 */
	@Override
	public void onBackPressed() {
		showCancelDialog();
	}
	
	/**
	 * Clears transaction state before finishing so the calling screen does not see a stale
	 * transaction.
	 */
	private void resetTransactionManagerAndFinishWithCancel () {
        TransactionManager.reset();
        setResult( Activity.RESULT_CANCELED );
        finish();
	}
	
	/**
	 * True only when the session has a rewards response with a non-empty campaignRewards list; it
	 * reads the session without a null check.
	 */
	public boolean hasRewards () {
		return InstanceManager.getUserSession().getRewardsResponse() != null && InstanceManager.getUserSession().getRewardsResponse().campaignRewards != null && InstanceManager.getUserSession().getRewardsResponse().campaignRewards.size() > 0;
	}
  
	/**
	 * With a non-empty transaction id the cancel is sent to the server; with a null or empty id it
	 * just resets locally and finishes. Both server outcomes reset TransactionManager, but a
	 * failure waits for the user to dismiss the error before finishing.
	 */
	public void sendCancelTransactionRequest (String cancelLocation, String cancelReason) {
		CancelTransactionRequest request = new CancelTransactionRequest();
		
		if ( !TextUtils.isEmpty(TransactionManager.getInstance().getTransactionId()) )
		{
			request.transactionId = TransactionManager.getInstance().getTransactionId();
			request.cancelLocation = cancelLocation;
			request.cancelReason = cancelReason;
			
			executeApiCallAsyncTask( (new BaseApiCallAsyncTaskCallback( this ) {
				@Override
				protected void onFailure (MobileStatusResponse response ) {
					//All failures result in us sending them back to our app
					//but give them a chance to see the error message
					TransactionManager.reset();
					TransactionActivity.this.showErrorMessageFullScreen( response.errorMessage, 
						new DismissDialogOnClickListener.FollowUpActionListener() {
							@Override
							public void onClick (View v) {
								TransactionActivity.this.finish();
							}
						} );
				}
			
				@Override
				protected void onSuccess (MobileStatusResponse response ) {
					//Returning back to our app after canceling a transaction
					TransactionManager.reset();
					TransactionActivity.this.finish();
				}
			} ), request );
		}
		else
		{
			TransactionManager.reset();
			finish();
		}
	}
	
	/**
	 * Removes any dialog tagged "dialog" in the same transaction and adds to the back stack, so
	 * only one tagged dialog is shown and back pops it.
	 */
	public void showCancelDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prevDialog = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prevDialog != null) {
			ft.remove(prevDialog);
		}
		ft.addToBackStack(null);
		CancelDialogFragment cdf = CancelDialogFragment.newInstance( 1119 );
		cdf.show(ft, "dialog");
	}
	
	public void showDeclinedDialog(TransactionData transactionData) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment previousDeclinedDialog = getSupportFragmentManager().findFragmentByTag( "dialog" );
		if (previousDeclinedDialog != null) {
			ft.remove(previousDeclinedDialog);
		}
		ft.addToBackStack( null );
		// Declined dialog uses id 1115, which onDismiss leaves to the superclass.
		DeclinedDialogFragment ddf = DeclinedDialogFragment.newInstance( 1115, transactionData );
		ddf.show( ft, "dialog" );
	}
  
	public void showLeaveReviewDialog() {
		// Unlike the other dialogs, this one neither removes a previous "dialog" nor uses the back
		// stack; the reference is kept so hideLeaveTransactionDialog can dismiss it.
		leaveTransactionDialog = LeaveTransactionDialogFragment.newInstance( 1120 );
		leaveTransactionDialog.show( getSupportFragmentManager(), "dialog" );
		isLeaveTransactionDialogShowing = true;
	}

	/**
	 * shows progress dialog with default loading message
	 */
	protected void showProgressDialog() {
		// A new dialog is created on each call; the field keeps only the latest, so
		// hideProgressDialog can affect only that one.
		progressDialog = new ProgressDialog( this );
		progressDialog.setIndeterminate( true );
		// Not cancelable, so the user cannot dismiss it with back while a request is running.
		progressDialog.setCancelable( false );
		progressDialog.setMessage( getResources().getString( R.string.json_request_default ) );
		progressDialog.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		
		progressDialog.show();
	}
	
	/**
	 * hides progress dialog
	 */
	protected void hideProgressDialog() {
		if ( progressDialog != null && progressDialog.isShowing() ) {
			progressDialog.hide();
		}
	}
	
    /**
     * Dismisses the leave dialog first so it does not remain over the success dialog;
     * response.transactionData must be non-null for the type id.
     */
    protected void showSuccessDialog (ReviewStatusResponse response, boolean skipToDisclosure) {
        hideLeaveTransactionDialog();
        
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment previousSuccessDialog = getSupportFragmentManager().findFragmentByTag("dialog");
        if ( previousSuccessDialog != null ) {
            ft.remove( previousSuccessDialog );
        }
        ft.addToBackStack( null );
        SuccessDialogFragment successDialog = SuccessDialogFragment.newInstance( 1114, response, skipToDisclosure, response.transactionData.mobileTransactionTypeId );
        successDialog.show( ft, "dialog" );
    }
	
	protected void hideLeaveTransactionDialog() {
		if ( leaveTransactionDialog != null ) {
			// Dismisses when either the tracked flag or the fragment's own visibility says it is
			// up.
			if ( isLeaveTransactionDialogShowing || leaveTransactionDialog.isVisible() ) {
				leaveTransactionDialog.dismiss();
			}
		}
	}
	
	protected boolean isImageCaptureExperienceEnabled() {
		// Enabled only when an ImageCaptureExperience is registered and the stored preference
		// equals "true" ignoring case; a null preference gives false.
		return getImageCaptureExperience() != null && "true".equalsIgnoreCase( AppPrefs.getInstance().getIsMitekEnabled( this ) );
	}
	
	/**
	 * retrieves the registered image capture experience instance
	 */
	protected ImageCaptureExperience getImageCaptureExperience() {
		// Returns whatever instance is registered under the ImageCaptureExperience class key, cast
		// to that type.
		return (ImageCaptureExperience)InstanceManager.getInstance().retrieveInstance( ImageCaptureExperience.class );
	}
}
