package com.tordaria.ingosdk.android.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.ApiCallAsyncTask;
import com.tordaria.ingosdk.android.http.asynctask.callback.BaseApiCallAsyncTaskCallback;
import com.tordaria.ingosdk.android.http.json.request.base.MobileRequest;
import com.tordaria.ingosdk.android.listener.DismissDialogOnClickListener;
import com.tordaria.ingosdk.android.manager.IngoBranding;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.persistent.AppPrefs;
import com.tordaria.ingosdk.android.ui.dialog.ShowAttentionDialog;
import com.tordaria.ingosdk.android.ui.fragment.BooleanDialogFragment;
import com.tordaria.ingosdk.android.util.ColorUtils;
import com.tordaria.ingosdk.android.util.Logger;

/**
 * Base of the SDK's screens: onCreate runs initOnCreate, which sets the content view (gatherViews then looks up
 * the views), and then applyBranding. Receives the answers of the yes/no dialogs in onDismiss.
 */
public abstract class AbstractIngoActivity extends AppCompatActivity implements BooleanDialogFragment.BooleanDialogFragmentInterface {

	protected final Logger logger = new Logger(getClass());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppPrefs.init(this);
		initOnCreate(savedInstanceState);
		applyBranding();
	}

	protected abstract void initOnCreate(Bundle savedInstanceState);

	protected abstract void gatherViews();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		gatherViews();
	}

	protected void applyBranding() {
		String navigationColor = IngoBranding.getInstance().getNavigationBackgroundColor();
		if (getSupportActionBar() != null && !TextUtils.isEmpty(navigationColor)) {
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ColorUtils.convertStringColorToInt(navigationColor)));
		}
	}

	protected void setActionBarTitle(String title) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(title);
		}
	}

	protected void executeApiCallAsyncTask(BaseApiCallAsyncTaskCallback callback, MobileRequest request) {
		new ApiCallAsyncTask(callback, request).execute();
	}

	public void showErrorMessageFullScreen(String message, DismissDialogOnClickListener.FollowUpActionListener followUpActionListener) {
		ShowAttentionDialog.showAttentionDialog(this, getClass(), message, getString(R.string.dialog_attention_dismiss_action), followUpActionListener, null, null);
	}

	protected boolean isSessionValid() {
		return InstanceManager.getUserSession() != null && InstanceManager.getUserSession().isSessionValid();
	}

	@Override
	public void onDismiss(int dialogId, boolean accepted) {
	}
}
