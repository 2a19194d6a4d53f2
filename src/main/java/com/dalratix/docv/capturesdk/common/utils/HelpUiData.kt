package com.dalratix.docv.capturesdk.common.utils

import androidx.annotation.DrawableRes

/** What the scanner's help view shows: a title, the steps, a picture (0 = none) and the button's text. */
data class HelpUiData(val title: String, val steps: List<String>, @DrawableRes val image: Int, val buttonText: String)
