package co.lorbemex.android.clean.entity.menu.channel

import co.lorbemex.android.commons.domain.ExternalDeflectionLink
import co.lorbemex.android.commons.libs.uson.Uson

/**
 * Links out of the library (web pages or apps) that the menu offers instead of contact.
 */
class ExternalDeflectionLinks : Channel() {
    val links: List<ExternalDeflectionLink>?
        get() = settings?.get("links")?.let { raw ->
            Uson.getInstance().fromJson(Uson.getInstance().toJson(raw), Array<ExternalDeflectionLink>::class.java)?.toList()
        }
}
