/*
 * Shows a list of countries in which null entries become divider rows and non-null entries become
 * styled name/code rows. The list passed in is copied into a new ArrayList, so later adapter edits
 * (clear, addAll) do not touch the caller's list. Each getView call first reports the position to
 * the caller's callback, so the host can change its divider height, and then inflates or reuses a
 * row of the matching type.
 */
package co.lorbemex.android.app.call.regionCode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import co.lorbemex.android.R
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.commons.util.ResizeTextAccessibilityUtil
import co.lorbemex.android.libs.materialcamera.util.Degrees
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.DesignUtil

internal class CountryListAdapter(
    context: FragmentActivity,
    private val ujetStyle: UjetStyle,
    countries: ArrayList<Country?>,
    private val dividerHeightCalculator: (index: Int) -> Unit
) : ArrayAdapter<Country?>(context, 0, ArrayList(countries)) {
    companion object {
        /**
         * Row types returned by getItemViewType; dividers are 0 and items are 1, which fits the
         * range 0 until getViewTypeCount.
         */
        private const val TYPE_ITEM = 1
        private const val TYPE_DIVIDER = 0
    }

    // A null entry in the list is shown as a divider row
    override fun getItemViewType(position: Int): Int {
        val country = getItem(position)

        return if (country == null) TYPE_DIVIDER else TYPE_ITEM
    }

    /**
     * With two declared types, the ListView keeps a separate recycle pool per type, so a non-null
     * convertView always comes from the layout this branch inflates.
     */
    override fun getViewTypeCount(): Int = 2

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var targetView = convertView

        // Runs before anything else on every bind, including divider rows; in the dialog this sets
        // the ListView divider height from the position being drawn.
        dividerHeightCalculator.invoke(position)

        val country = getItem(position)

        if (country != null) {
            if (targetView == null) {
                targetView = LayoutInflater.from(context).inflate(R.layout.ujet_view_country_list_item, parent, false)
            }

            targetView.findViewById<TextView>(R.id.country_name).apply {
                UjetViewStyler.stylePrimaryText(ujetStyle, this)
                UjetViewStyler.overrideTypeface(ujetStyle, this)
                text = country.displayName()
                // The visible text comes from displayName, while screen readers get the plain
                // country name.
                AccessibilityUtil.overrideContentDescription(this, country.name)
            }
            val codeTextView = targetView.findViewById<TextView>(R.id.country_code)
            UjetViewStyler.stylePrimaryText(ujetStyle, codeTextView)
            UjetViewStyler.overrideTypeface(ujetStyle, codeTextView)
            codeTextView.text = country.countryCode
            targetView.findViewById<ConstraintLayout>(R.id.main_container).run {
                // Extra padding (10dp sides, 13dp top and bottom) applies only when large text is
                // enabled and the display is in landscape.
                if (ResizeTextAccessibilityUtil.isLargeTextAccessibilityEnabled(context) &&
                    Degrees.isLandscape(Degrees.getDisplayOrientation(context))
                ) {
                    setPadding(
                        DesignUtil.dpToPx(context, 10).toInt(),
                        DesignUtil.dpToPx(context, 13).toInt(),
                        DesignUtil.dpToPx(context, 10).toInt(),
                        DesignUtil.dpToPx(context, 13).toInt()
                    )
                }
            }
        } else {
            // Divider rows carry no data, so a recycled divider view is returned as it is.
            if (targetView == null) {
                targetView = LayoutInflater.from(context).inflate(R.layout.ujet_view_country_list_divider, parent, false)
            }
        }

        return targetView
    }
}
