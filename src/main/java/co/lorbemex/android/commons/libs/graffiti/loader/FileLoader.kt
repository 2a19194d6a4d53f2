package co.lorbemex.android.commons.libs.graffiti.loader

import java.io.File

/**
 * A loader for loading a file.
 */
class FileLoader(private val path: String) : ImageLoader {
    /**
     * Returns null instead of a File handle when nothing exists at path.
     */
    override fun load(): File? {
        val file = File(path)
        return if (!file.exists()) null else file
    }
}
