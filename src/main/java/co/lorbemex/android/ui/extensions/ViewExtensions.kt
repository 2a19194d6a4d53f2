package co.lorbemex.android.ui.extensions

import android.view.View

/**
 * Shows [visibleWhen] when [condition] holds, else [otherwise] (View visibility constants).
 */
fun View.setVisibility(condition: Boolean, visibleWhen: Int, otherwise: Int) {
    visibility = if (condition) visibleWhen else otherwise
}

@JvmName("setViewVisibility")
fun setVisibility(view: View?, condition: Boolean, visibleWhen: Int, otherwise: Int) {
    view?.setVisibility(condition, visibleWhen, otherwise)
}
