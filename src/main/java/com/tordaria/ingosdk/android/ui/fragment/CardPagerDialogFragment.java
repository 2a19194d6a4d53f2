package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.manager.InstanceManager;
import com.tordaria.ingosdk.android.ui.view.CardPagerView;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

/**
 * Dialog fragment to handle the interaction for the selecting a card
 */
public class CardPagerDialogFragment extends DialogFragment {
	
	/**
	 * The callback to communicate the card selected back to the activity
	 *
	 */
	public interface CardPagerDialogFragmentInterface {
		/**
		 * Communicates the selected card back to the activity
		 * @param selectedCard the selected card
		 */
		void onCardChosen(Card selectedCard);
	}
	
	IngoTextView close;
	
	IngoTextView choose;
	
	FrameLayout container;
	
	CardPagerView cardPagerView;
	
	CardPagerDialogFragmentInterface callback;
	
	/**
	 * Takes no arguments. The cards come from the pager view added in onViewCreated.
	 */
	public static CardPagerDialogFragment newInstance() {
		CardPagerDialogFragment fragment = new CardPagerDialogFragment();

		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// Fails fast at attach, so the choose button always has a listener to report to.
			this.callback = (CardPagerDialogFragmentInterface) activity;
		} catch (ClassCastException e) {
			throw new RuntimeException("Activity Must Implement Card Pager Dialog Fragment Interface");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A translucent, untitled dialog sized to its content, which dims the screen behind it.
		Dialog dialog = new Dialog(this.getActivity(), android.R.style.Theme_Translucent);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

		// Dims the background to half. This takes effect only with FLAG_DIM_BEHIND, added below.
		wmlp.dimAmount = 0.5f;
		wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		
		// The edited attributes are applied to the window only by this call.
		dialog.getWindow().setAttributes(wmlp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// inflate the given view
		View rootView = inflater.inflate(R.layout.dialog_card_pager, container, false);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		this.close = (IngoTextView) view.findViewById(R.id.dialog_card_pager_close);
		this.choose = (IngoTextView) view.findViewById(R.id.dialog_card_pager_choose);
		this.container = (FrameLayout) view.findViewById(R.id.dialog_card_pager_holder);
		
		close.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
				dismiss();
			}
		});
		
    	// add the card pager view
		this.cardPagerView = new CardPagerView(this.getActivity(), this.getChildFragmentManager());
    	// This pager is only for choosing a card, so per-card editing is turned off.
    	this.cardPagerView.editEnabled = false;
    	this.container.addView(this.cardPagerView);
    	
    	this.choose.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
    			// Reports whichever card is on screen at the moment of the tap, then closes.
    			callback.onCardChosen(cardPagerView.getCurrentCard());
    			dismiss();
    		}
    	});
    	
    	// choose card should be hidden if the user only has one card
    	if (InstanceManager.getUserSession() != null
    			&& InstanceManager.getUserSession().getMobileCardResponse() != null
    			&& InstanceManager.getUserSession().getMobileCardResponse().cards.size() == 1) {
    		// INVISIBLE instead of GONE keeps the button's space, so the layout does not shift.
    		// Without a session or card response the button stays visible.
    		this.choose.setVisibility(View.INVISIBLE);
    	}
	}
	
}
