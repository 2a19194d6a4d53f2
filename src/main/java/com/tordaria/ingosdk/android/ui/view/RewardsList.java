package com.tordaria.ingosdk.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tordaria.ingosdk.android.http.json.model.CampaignReward;
import com.tordaria.ingosdk.android.http.json.response.CampaignRewardsResponse;

/**
 * Lists the rewards, one line each; a shown reward is reported viewed, a tapped one clicked
 */
public class RewardsList extends LinearLayout {

	public interface RewardsListCallback {
		/**
		 * @param rewardDetails id, title and description of the reward
		 */
		void onRewardClick(String[] rewardDetails);

		void onRewardViewed(String rewardId);
	}

	public RewardsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void loadRewards(CampaignRewardsResponse rewardsResponse, Activity activity, final RewardsListCallback callback) {
		removeAllViews();
		if (rewardsResponse == null || rewardsResponse.campaignRewards == null) {
			return;
		}
		for (final CampaignReward reward : rewardsResponse.campaignRewards) {
			IngoTextView item = new IngoTextView(activity);
			item.setText(reward.title);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onRewardClick(new String[] {reward.rewardId, reward.title, reward.description});
				}
			});
			addView(item);
			callback.onRewardViewed(reward.rewardId);
		}
	}
}
