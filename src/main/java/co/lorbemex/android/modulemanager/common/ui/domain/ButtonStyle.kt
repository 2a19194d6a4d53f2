/*
 * Nullable background, corner radius, border and font settings, all null unless set.
 */
package co.lorbemex.android.modulemanager.common.ui.domain

data class ButtonStyle(
    var backgroundColor: String? = null,
    var cornerRadius: String? = null,
    var border: BorderStyle? = null,
    var font: FontStyle? = null
)
