/*
 * Shows an image passed as a byte array intent extra full screen in a TouchImageView with the
 * action bar hidden, and finishes at once if the extra is missing.
 */
package com.tordaria.ingosdk.android.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.tordaria.ingosdk.android.R;
import com.tordaria.ingosdk.android.ui.view.TouchImageView;

/**
 * Activity to view image as a full screen
 */
public class ViewImageActivity extends AbstractIngoActivity {

	TouchImageView imageView;
	
	@Override
	protected void gatherViews() {
		imageView = (TouchImageView)findViewById( R.id.activity_view_image );
	}

	@Override
	public void initOnCreate( Bundle savedInstanceState ) {
		setContentView( R.layout.activity_view_image );
	    byte[] data = getIntent().getByteArrayExtra( "com.tordaria.ingosdk.android.extra.transaction.data" );
		getSupportActionBar().hide();
		
		if ( data != null ) {
			// decodeByteArray returns null for bytes it cannot decode, which would leave the view
			// without an image.
			imageView.setImageBitmap( BitmapFactory.decodeByteArray( data, 0, data.length ) );
			imageView.setScaleType( ImageView.ScaleType.FIT_CENTER );
		}
		else {
			finish();
		}
	}
	
}
