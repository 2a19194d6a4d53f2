package com.tordaria.ingosdk.android.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the host's own view shown in the declined dialog (IngoSdkManager.setDeclineViewClass); a subclass
 * needs a public constructor taking a Context
 */
public class DeclineView extends FrameLayout {

	public DeclineView(Context context) {
		super(context);
	}
}
