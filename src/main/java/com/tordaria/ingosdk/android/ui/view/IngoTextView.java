package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The SDK's text view
 */
public class IngoTextView extends AppCompatTextView {

	public IngoTextView(Context context) {
		super(context);
	}

	public IngoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
