package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.fragment.CardFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the user's cards, a CardFragment each; editEnabled shows their edit buttons
 */
public class CardPagerView extends ViewPager {

	public boolean editEnabled = true;

	private final List<Card> cards;

	public CardPagerView(Context context, FragmentManager fragmentManager) {
		super(context);
		setId(View.generateViewId());
		MobileCardResponse cardResponse = InstanceManager.getUserSession().getMobileCardResponse();
		cards = cardResponse != null && cardResponse.cards != null ? cardResponse.cards : new ArrayList<Card>();
		setAdapter(new FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
			@Override
			public int getCount() {
				return cards.size();
			}

			@Override
			public Fragment getItem(int position) {
				Bundle arguments = new Bundle();
				arguments.putSerializable("com.tordaria.ingosdk.android.extra.card", cards.get(position));
				arguments.putBoolean("com.tordaria.ingosdk.android.extra.editEnabled", editEnabled);
				CardFragment fragment = new CardFragment();
				fragment.setArguments(arguments);
				return fragment;
			}
		});
	}

	/**
	 * the card on screen, or null when there are none
	 */
	public Card getCurrentCard() {
		return cards.isEmpty() ? null : cards.get(getCurrentItem());
	}
}
