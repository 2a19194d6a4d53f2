package com.tordaria.ingosdk.android.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.http.asynctask.GetImageBytesAsyncTask;
import com.tordaria.ingosdk.android.http.json.model.Card;
import com.tordaria.ingosdk.android.http.json.response.base.MobileStatusResponse;
import com.tordaria.ingosdk.android.ui.view.IngoTextView;
import com.tordaria.ingosdk.android.util.FilesUtil;
import com.tordaria.ingosdk.android.util.Logger;
import com.tordaria.ingosdk.android.util.StringUtils;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

/**
 * Fragment that loads and displays a card for user interaction
 */
public class CardFragment extends Fragment {

	/** Indicates if the card image has been loaded yet */
	public boolean imageLoaded = false;
	
	/**
	 * Logger tagged with this class, so image download failures are attributed to CardFragment.
	 */
	private static final Logger logger = new Logger(CardFragment.class);
	
	/** The card associated with this fragment */
	public Card card;

	/** A callback to inform that the edit area is clicked */
	public CardFragmentInterface callback;
	
	ImageView image;
	
	IngoTextView nickname;
	
	IngoTextView expiration;
	
	IngoTextView number;

	/**
	 * The image task downloading the image
	 */
	GetImageBytesAsyncTask imageTask;
	
	/**
	 * The host activity must implement this; onAttach throws otherwise, so callback is never null
	 * once attached.
	 */
	public interface CardFragmentInterface {
		/**
		 * Called when the edit button on this card is pressed
		 * @param card the card whose edit button was pressed
		 */
		void editCardClicked(Card card);
	}
	
	/**
	 * Set only in onViewCreated, so this is null until the view has been created. onStart checks
	 * for that.
	 */
	public Card getCard() {
		return card;
	}

	/**
	 * Loads the card image from the service
	 * @param card the card whose image is loaded
	 */
	@TargetApi(11)
	public void loadCardImage(Card card) {
		// if this fragment doesn't have a context, don't show it
		if (this.getActivity() == null) {
			logger.debug("Not showing card image, no context available");
		} else {
			// Requests the card art by the card's hashId, as opposed to a transaction image.
			GetImageBytesAsyncTask.GetImageBytesInfo imageBytesInfo = new GetImageBytesAsyncTask.GetImageBytesInfo();
			imageBytesInfo.isTransactionImage = false;
			imageBytesInfo.hashId = card.hashId;
			GetImageBytesAsyncTask.GetImageBytesCallback imageBytesCallback = new GetImageBytesAsyncTask.GetImageBytesCallback(this.getActivity()) {
				@Override
				protected void onFailure(MobileStatusResponse response) {
					logger.error("Error Downloading Image");
				}
				
				@Override
				public void onImageResult(GetImageBytesAsyncTask.GetImageBytesResult result) {
					// Set before the view check so onStart does not start a second download even
					// when there is no view to show the result.
					imageLoaded = true;
					
					// image is null only if the result arrives before onViewCreated has looked up
					// the views.
					if (image != null) {
						// decodeByteArray returns null for bytes it cannot decode, which leaves
						// the ImageView empty.
						image.setImageBitmap(BitmapFactory.decodeByteArray(result.image, 0, result.image.length));
					}
				}
			};
			imageTask = new GetImageBytesAsyncTask(imageBytesCallback, imageBytesInfo, false, false);
			// Runs on the shared thread pool instead of the default serial executor, so several
			// cards can load at once. executeOnExecutor needs API 11, hence the @TargetApi.
			imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// A host without the interface fails here at attach time, not later on the first edit
			// click.
			callback = (CardFragmentInterface) activity;
		} catch (Exception e) {
			throw new RuntimeException("Holding Activity Must Implement Card Fragment Interface");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_card, container, false);
		
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// onStart runs after onViewCreated, so cached art has already set imageLoaded and card is
		// set. Only a card with no cached art is downloaded.
		if (!imageLoaded) {
			if (getCard() != null) {
				loadCardImage(getCard());
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if (imageTask != null) {
			if (!imageTask.isCancelled()) {
				// Cancelling on stop keeps a late result from landing on a stopped fragment.
				// imageLoaded stays false, so the next onStart starts a new download.
				imageTask.cancel(true);
			}
		}
	}
	
	@Override
	public void onViewCreated (View view, Bundle savedInstanceState) {
		// The arguments must hold the card under the extra card key. Without them, or with no
		// card, the lookups below throw.
		super.onViewCreated(view, savedInstanceState);
		
		// get the card
		this.card = (Card) getArguments().getSerializable("com.tordaria.ingosdk.android.extra.card");
		
		// get the views
		this.image = (ImageView) view.findViewById(R.id.fragment_card_image);
		this.nickname = (IngoTextView) view.findViewById(R.id.fragment_card_nickname);
		this.expiration = (IngoTextView) view.findViewById(R.id.fragment_card_expiration);
		this.number = (IngoTextView) view.findViewById(R.id.fragment_card_number);
		
		// check the cached value for the image
		if (FilesUtil.isCardArtCached(this.getActivity(), this.card.hashId)) {
			// Cached art counts as loaded, so onStart skips the download.
			byte[] imageBytes = FilesUtil.loadCardArt(this.getActivity(), this.card.hashId);
			image.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
			imageLoaded = true;
		} else {
			// show a default image for the issuer
			switch(this.card.issuerType) {
			// A placeholder chosen by issuerType until downloaded art replaces it. Any other value
			// gets the generic card.
			case 1:
				image.setImageResource(R.drawable.default_visa);
				break;
			case 2:
				image.setImageResource(R.drawable.default_mastercard);
				break;
			default:
				image.setImageResource(R.drawable.default_card);
				break;
			}
		}
		
		// set the nickname
		nickname.setText(card.cardNickname);
		
		// set the expiration
		StringUtils.getCardExpirationDisplay(this.card.expirationMonthYear);
		String expirationDisplay = StringUtils.getCardExpirationDisplay(this.card.expirationMonthYear);
		// An empty display string leaves the layout's default expiration text.
		if (!TextUtils.isEmpty(expirationDisplay)) {
			expiration.setText(expirationDisplay);
		}
		
		// set the number
		number.setText(this.card.lastFourDigits);

		// handle the edit button if necessary
		if (getArguments().getBoolean("com.tordaria.ingosdk.android.extra.editEnabled")) {
			// Shown only when editEnabled is true. A missing key reads as false, so the button
			// stays hidden.
			view.findViewById(R.id.fragment_card_edit).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragment_card_edit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
					callback.editCardClicked(getCard());
				}
			});
		}
	}
	
}
