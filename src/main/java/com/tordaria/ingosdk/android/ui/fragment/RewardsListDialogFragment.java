/*
 * Shows the user's rewards in a dimmed, untitled translucent popup and forwards reward events to
 * the hosting activity. onAttach requires that activity to implement
 * RewardsList.RewardsListCallback and keeps it. onCreateDialog builds the window. onViewCreated
 * fills the RewardsList from the current user session's rewards response, with a callback that
 * relays clicks and views to the activity. A cancel control just closes the dialog.
 */
package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.view.RewardsList;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public class RewardsListDialogFragment extends DialogFragment {
	RewardsList.RewardsListCallback callback;
	
	public static RewardsListDialogFragment newInstance(){
		return new RewardsListDialogFragment();
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);

		try{
			// A host that does not implement the interface makes this cast fail, and the failure
			// is rethrown as a RuntimeException, so the fragment cannot attach without a receiver.
			callback = (RewardsList.RewardsListCallback)activity;
		}catch (Exception e){
			throw new RuntimeException("Holding Activity Must Implement RewardsListDialogFragment Callback");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
	    Dialog dialog = new Dialog(getActivity() , android.R.style.Theme_Translucent);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    // Dims the content behind the dialog to half strength; the FLAG_DIM_BEHIND flag added
	    // below is what makes this amount apply.
	    lp.dimAmount=0.5f;             
	    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
	    dialog.getWindow().setAttributes(lp);
	    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    
	    return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		View v = inflator.inflate(R.layout.dialog_rewards, container, false);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);

		RewardsList rewardsList = (RewardsList)view.findViewById(R.id.dialog_rewards_list);
		
		rewardsList.loadRewards(InstanceManager.getUserSession().getRewardsResponse(), getActivity(), new RewardsList.RewardsListCallback(){
			// A click closes the dialog before relaying the reward details, while a view is
			// relayed without closing it.
			@Override
			public void onRewardClick(String[] rewardDetails) {
				//relay the value back to the holding activity
				dismiss();
				callback.onRewardClick(rewardDetails);
			}

			@Override
			public void onRewardViewed(String rewardId) {
				callback.onRewardViewed(rewardId);
			}});
		
		
		view.findViewById(R.id.dialog_rewards_cancel).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
				// Closes without calling the activity, so no reward event is reported.
				dismiss();
			}});
		
		
	}
}
