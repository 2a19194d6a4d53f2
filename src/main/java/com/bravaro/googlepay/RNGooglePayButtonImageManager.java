/*
 * View manager that lets React Native render the Google Pay button image as
 * GooglePayButtonImageView. It does this by inflating the layout whose ID PayButtonResourceIds
 * holds.
 */
package com.bravaro.googlepay;

import android.view.LayoutInflater;
import android.view.View;

import com.bravaro.PayButtonResourceIds;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class RNGooglePayButtonImageManager extends SimpleViewManager<View>{
    public static final String REACT_CLASS = "GooglePayButtonImageView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {

        // Inflated with no parent, so the layout root's own layout_ attributes are not applied.
        return LayoutInflater.from(reactContext).inflate(PayButtonResourceIds.googlePayButtonLayout, null);

    }
}
