package co.lorbemex.android.common.util

object StringUtil {

    @JvmStatic
    fun isValidText(text: CharSequence?): Boolean = !text.isNullOrBlank()
}
