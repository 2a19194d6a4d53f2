package co.lorbemex.android.commons.util

import android.graphics.Bitmap
import co.lorbemex.android.modulemanager.entrypoints.log.Logger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * Stateless helpers; failures are logged and reported through return values, except in
 * copyInputStreamToFile, which rethrows.
 */
object FileUtil {
    // Default buffer size
    private const val BYTES_FILE_SIZE: Int = 1024

    /**
     * Saves the given image to the file system.
     *
     * @param bitmap   the image to be saved.
     * @param filename the name of the image be saved. This should *not* contain the extension.
     * @return the absolute path to the saved file or `null` if the file failed to save.
     */
    @JvmStatic
    fun saveTempImage(
        outputDir: File?, filename: String?,
        bitmap: Bitmap
    ): String? {
        var fos: FileOutputStream? = null
        try {
            // createTempFile puts random characters between the prefix and ".jpg", so repeated
            // names never overwrite each other. A null outputDir means the system temp directory.
            // A filename shorter than three characters or null throws out of this method, because
            // only IOException and IllegalStateException are caught.
            val file = File.createTempFile(filename, ".jpg", outputDir)
            fos = FileOutputStream(file)

            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos)
            fos.flush()

            return file.absolutePath
        } catch (e: IOException) {
            Logger.w(e, "Failed to save a temp image file")
        } catch (e: IllegalStateException) {
            Logger.w(e, "Failed to save a temp image file")
        } finally {
            // Runs on both paths, so the stream is closed after the path has already been chosen
            // as the return value.
            IOUtil.closeQuietly(fos)
        }

        return null
    }

    /**
     * Formats the provided [File] into a readable string
     *
     * @param file the file being formatted
     *
     * @return the formatted file size
     */
    fun formatFileSize(file: File): String {
        val byteSize: Double = file.length().toDouble()
        val kbSize: Double = byteSize / 1024
        val mbSize: Double = kbSize / 1024
        val decimalFormatter: NumberFormat = DecimalFormat("#.#")

        return when {
            // "#.#" keeps at most one decimal and drops a trailing zero. For example, 1536 bytes
            // gives "1.5 KB" and 5242880 bytes gives "5 MB".
            mbSize >= 1 -> "${decimalFormatter.format(mbSize)} MB"
            kbSize >= 1 -> "${decimalFormatter.format(kbSize)} KB"
            else -> "$byteSize Bytes"
        }
    }

    /**
     * Calculate MB from the file size, rounded to one decimal place.
     *
     * @param fileSize
     *
     * @return size in MB
     */
    @JvmStatic
    fun getFileSizeInMB(fileSize: Long): Double {
        // Uses decimal megabytes (1,000,000), unlike the 1024-based formatFileSize. For example,
        // 1250000 gives 12.5, which rounds to 13 and returns 1.3.
        return Math.round(fileSize.toDouble() / 1000000 * 10.0) / 10.0
    }

    /**
     * Check if file is under directory.
     *
     * @param filename
     * @param dir
     *
     * @return true if the file is under the directory, otherwise false.
     */
    @JvmStatic
    fun isFileInDir(filename: String?, dir: File?): Boolean {
        if (filename == null || dir == null) {
            return false
        }

        val file = File(filename)
        if (dir.isDirectory && file.exists() && file.isFile) {
            val path = file.absolutePath
            val dirPath = dir.absolutePath
            return path.startsWith(if (dirPath.endsWith(File.separator)) dirPath else dirPath + File.separator)
        }

        return false
    }

    /**
     * Remove the file with the filename.
     *
     * @param filename
     *
     * @return true if the file is deleted successfully, otherwise false.
     */
    @JvmStatic
    fun removeFile(filename: String?): Boolean {
        if (filename == null) {
            return false
        }

        val file = File(filename)
        // Directories and missing paths return false without deleting anything.
        if (file.isFile) {
            Logger.d("Delete file %s", file.absolutePath)
            return file.delete()
        }

        return false
    }

    /**
     * Copy the source[InputStream] to the output[File] and delete the output file if fail to copy.
     *
     * @param in
     * @param file
     *
     * @throws IOException
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyInputStreamToFile(`in`: InputStream, file: File) {
        val out: OutputStream = FileOutputStream(file)

        try {
            val buf = ByteArray(BYTES_FILE_SIZE)
            var len: Int
            // read returns -1 at end of stream, which ends the loop.
            while (((`in`.read(buf)).also { len = it }) > 0) {
                out.write(buf, 0, len)
            }
            out.close()
        } catch (e: IOException) {
            //delete the output file if copying fails.
            if (!file.delete()) {
                Logger.d("Failed to delete %s", file.absolutePath)
            }

            // On failure the partial output file is removed and the caller still owns `in`, which
            // is closed here only after a successful copy.
            throw e
        }

        `in`.close()
    }

    /**
     * Check if the file exists or not.
     *
     * @param filename
     *
     * @return true if the file with the filename exists, otherwise false.
     */
    @JvmStatic
    fun exists(filename: String?): Boolean {
        return filename != null && File(filename).isFile
    }

    /**
     * Returns the file size for given filename.
     *
     * @return size of the file in bytes.
     */
    @JvmStatic
    fun getFileSize(filename: String?): Long {
        if (filename == null) {
            return -1
        }
        val file = File(filename)
        var fileSize: Long = -1
        // Returns -1 for a null name, a missing path or a directory.
        if (file.isFile) {
            Logger.d("delete [%s]", file.absolutePath)
            fileSize = file.length()
        }
        return fileSize
    }
}
