/*
 * Border color and width, both nullable and unset by default.
 */
package co.lorbemex.android.modulemanager.common.ui.domain

data class BorderStyle(
    var color: String? = null,
    var width: Int? = null
)
