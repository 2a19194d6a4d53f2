package co.lorbemex.android.commons.libs.graffiti.loader

import java.io.File

/**
 * Brings an image to a local file; null when it can't.
 */
interface ImageLoader {
    fun load(): File?
}
