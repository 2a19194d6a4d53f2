package com.tordaria.ingosdk.android.manager;

import com.tordaria.ingosdk.android.http.json.response.CampaignRewardsResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;

/**
 * The signed-in user's data; the session is valid from the authentication until reset
 */
public class UserSession {

	private MobileAuthResponse mobileAuthResponse;

	private MobileCardResponse mobileCardResponse;

	private CampaignRewardsResponse rewardsResponse;

	public boolean isSessionValid() {
		return mobileAuthResponse != null;
	}

	public void reset() {
		mobileAuthResponse = null;
		mobileCardResponse = null;
		rewardsResponse = null;
	}

	public MobileAuthResponse getMobileAuthResponse() {
		return mobileAuthResponse;
	}

	public void setMobileAuthResponse(MobileAuthResponse mobileAuthResponse) {
		this.mobileAuthResponse = mobileAuthResponse;
	}

	public MobileCardResponse getMobileCardResponse() {
		return mobileCardResponse;
	}

	public void setMobileCardResponse(MobileCardResponse mobileCardResponse) {
		this.mobileCardResponse = mobileCardResponse;
	}

	public CampaignRewardsResponse getRewardsResponse() {
		return rewardsResponse;
	}

	public void setRewardsResponse(CampaignRewardsResponse rewardsResponse) {
		this.rewardsResponse = rewardsResponse;
	}
}
