/*
 * View manager that lets React Native render the add-to-Google-Pay button image as
 * AddToGooglePayButtonImageView. It does this by inflating the layout whose ID
 * PayButtonResourceIds holds.
 */
package com.bravaro.googlepay;

import android.view.LayoutInflater;
import android.view.View;

import com.bravaro.PayButtonResourceIds;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class RNAddToGooglePayButtonImageManager extends SimpleViewManager<View>{
    public static final String REACT_CLASS = "AddToGooglePayButtonImageView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {

        // Inflated with no parent, so the layout root's own layout_ attributes are not applied.
        return LayoutInflater.from(reactContext).inflate(PayButtonResourceIds.addToGooglePayButtonLayout, null);

    }
}
