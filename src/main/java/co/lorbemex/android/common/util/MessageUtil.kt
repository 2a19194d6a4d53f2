package co.lorbemex.android.common.util

import android.util.Patterns

/**
 * Finds what a message text holds that can be opened: web links and e-mail addresses.
 */
object MessageUtil {

    class LinkableElement(val text: String, val type: Int)

    const val TYPE_URL = 1
    const val TYPE_EMAIL = 2

    /**
     * The links in [text], in the order they appear; an e-mail address is not also taken as a
     * link.
     */
    @JvmStatic
    fun findLinkableElements(text: String): List<LinkableElement> {
        val emails = Patterns.EMAIL_ADDRESS.toRegex().findAll(text).map { it.range to LinkableElement(it.value, TYPE_EMAIL) }.toList()
        val urls = Patterns.WEB_URL.toRegex().findAll(text)
            .filter { url -> emails.none { (range, _) -> url.range.first in range } }
            .map { it.range to LinkableElement(it.value, TYPE_URL) }
        return (emails + urls).sortedBy { it.first.first }.map { it.second }
    }
}
