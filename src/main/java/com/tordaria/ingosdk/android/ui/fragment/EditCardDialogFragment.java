package com.tordaria.ingosdk.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.ui.activity.AbstractIngoActivity;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

/**
 * Dialog fragment to handle the interaction for the edit card pop up
 */
public class EditCardDialogFragment extends BooleanDialogFragment {
	
	private Card card;

	private EditCardInterface callback;
	
	public interface EditCardInterface {
		/**
		 * Called when a card is updated
		 * @param fragment the activity's fragment
		 * @param card the card to update
		 * @param expirationMonthYear the updated expiration date if any
		 * @param cardNickname the updated nickname if any
		 */
		void editCard(EditCardDialogFragment fragment, Card card, String expirationMonthYear, String cardNickname);
		/**
		 * Called when a card is deleted
		 * @param fragment the activity's fragment
		 * @param card the card to delete
		 */
		void deleteCard(EditCardDialogFragment fragment, Card card);
	}
	
	public static EditCardDialogFragment newInstance(Card card) {
		EditCardDialogFragment fragment = new EditCardDialogFragment();
		
		Bundle args = new Bundle();
		args.putSerializable("card", card);
		fragment.setArguments(args);
		fragment.setCancelable(false);

		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// A host without the interface fails at attach, before submit or delete can be tapped.
			callback = (EditCardInterface) activity;
		} catch (Exception e) {
			throw new RuntimeException("Holding Activity Must Implement Edit Card Dialog Fragment Interface");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		// inflate the given view
		View rootView = inflater.inflate(R.layout.dialog_edit_card, container, false);
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		final EditText nick = (EditText) view.findViewById(R.id.dialog_edit_card_nickname);
		final EditText expiration = (EditText) view.findViewById(R.id.dialog_edit_card_expiration);

		// Kept in the arguments, so that a dialog the system recreates still has its card. It must be
		// non-null here: it is dereferenced before the null check below.
		card = (Card) getArguments().getSerializable("card");
		nick.setText(card.cardNickname);

		if (card != null && card.expirationMonthYear != null && card.expirationMonthYear.length() >= 4) {
			// Puts a slash after the first two characters, e.g. "0325" -> "03/25" and "032025" ->
			// "03/2025". Values shorter than 4 characters leave the field empty.
			expiration.setText(card.expirationMonthYear.substring(0,2) + "/" + card.expirationMonthYear.substring(2));
		}

		// don't allow long press editing of the expiration date
		expiration.setClickable(true);
		// With long press off, the date cannot be typed or pasted in. A tap opens a picker that
		// writes into this field.
		expiration.setLongClickable(false);
		expiration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
				CardExpirationDatePickerDialogFragment cardExpirationDatePickerDialogFragment = CardExpirationDatePickerDialogFragment.createCardExpirationDatePickerDialogFragment(expiration, null);
				// The host must be an AbstractIngoActivity, or this cast throws on tap.
				cardExpirationDatePickerDialogFragment.show(((AbstractIngoActivity)getActivity()).getSupportFragmentManager(), "CardExpirationDatePickerDialogFragment");
			}
		});

		view.findViewById(R.id.dialog_edit_card_cancel).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) { 
				ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
				dismiss();
			}
		});
		
		view.findViewById(R.id.dialog_edit_card_submit).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
				// Sends the field text as shown, slash included, and empty strings for blank
				// fields. The dialog stays open, so the callback gets the fragment to dismiss it.
				callback.editCard(EditCardDialogFragment.this, card, expiration.getText().toString(), nick.getText().toString());
			}
		});
		
		view.findViewById(R.id.dialog_edit_card_delete).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
				// Delete also leaves the dialog open. The host decides when to dismiss it.
				callback.deleteCard(EditCardDialogFragment.this, card);
			}
		});
	}

}
