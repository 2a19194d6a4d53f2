/*
 * Long-click listener that reports to Embrace's view hooks and returns true, which consumes the
 * long press.
 */
package com.tordaria.ingosdk.android.listener;

import android.view.View;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

public final class PreventOnLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        ViewSwazzledHooks.OnLongClickListener._preOnLongClick(this, v);
        return true;
    }
}
