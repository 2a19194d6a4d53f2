/*
 * Creates a new BrandLayout for the given context on each call and sets its brand from the
 * powered-by string, a black logo drawable and the platform black color.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.content.Context
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.common.view.BrandLayout

object BrandLayoutFactory : (Context) -> BrandLayout {
    override fun invoke(context: Context): BrandLayout {
        val brandLayout = BrandLayout(context)
        val brand = context.getString(R.string.dalratix_powered_by)
        // The color is passed as a resource id, not as a resolved color value.
        brandLayout.setBrand(
            brand,
            R.drawable.dalratix_logo_black,
            android.R.color.black
        )
        return brandLayout
    }
}
