package com.tordaria.ingosdk.android.http.json.model;

/**
 * A reward offered to the user
 */
public class CampaignReward {
	public String rewardId;
	public String title;
	public String description;
}
