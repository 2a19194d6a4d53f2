package co.lorbemex.android.commons.libs.graffiti.misc

import android.net.Uri

/**
 * Start of a load chain. Both overloads accept null and still return a GraffitiChaining.
 */
interface GraffitiSource {
    /**
     * Sets a uri of the image to be loaded.
     *
     * @param uri URI of image.
     * @return `GraffitiChaining`.
     */
    fun from(uri: Uri?): GraffitiChaining

    /**
     * Sets a path of the image to be loaded.
     *
     * This is an alternative of `#from(Uri)`.
     *
     * @param path Path of image.
     * @return `GraffitiChaining`.
     */
    fun from(path: String?): GraffitiChaining
}
