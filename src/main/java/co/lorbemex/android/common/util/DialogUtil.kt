package co.lorbemex.android.common.util

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

object DialogUtil {

    /**
     * A bold title for an alert dialog, so long titles wrap instead of being cut.
     */
    @JvmStatic
    fun createCustomTitleView(context: Context?, title: CharSequence?): TextView = TextView(context).apply {
        text = title
        setTypeface(typeface, Typeface.BOLD)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        val padding = (24 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, 0)
    }

    @JvmStatic
    fun setupDialogWindow(window: Window?) {
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
