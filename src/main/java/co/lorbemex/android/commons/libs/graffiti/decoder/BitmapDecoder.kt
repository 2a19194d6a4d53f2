/*
 * Decodes an image file into a bitmap, downsampling it toward the requested size and turning it
 * upright from its EXIF orientation. It also offers two helpers that mask a bitmap with rounded
 * corners. decode reads only the image bounds through the file descriptor, picks a power-of-two
 * sample size, decodes again with that size and then hands the result to rotate. Any exception
 * during decoding yields null.
 */
package co.lorbemex.android.commons.libs.graffiti.decoder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.media.ExifInterface
import co.lorbemex.android.commons.util.IOUtil
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class BitmapDecoder(private val decodeOptions: DecodeOptions) {
    private fun calculateInSampleSize(options: BitmapFactory.Options): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // An image that already fits within both limits keeps sample size 1, so the decoder never
        // scales up.
        if (height > decodeOptions.resizeHeight || width > decodeOptions.resizeWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= decodeOptions.resizeHeight
                && halfWidth / inSampleSize >= decodeOptions.resizeWidth) {
                // For a 4000x3000 image and a 1000x750 target, the halves are 2000x1500: sample 1
                // passes and becomes 2, 2 passes (1000>=1000, 750>=750) and becomes 4, and 4
                // fails, so the image decodes at 1000x750.
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    private fun getOrientation(file: File): Int {
        var result = 0
        try {
            val exif = ExifInterface(file.path)
            val orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION)

            val orientationReceived: Int = orientation?.toInt() ?: ExifInterface.ORIENTATION_NORMAL

            // Only the three pure rotation values give a nonzero angle; mirrored orientations, a
            // missing tag and an IOException all give 0.
            result = when (orientationReceived) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
        }

        return result
    }

    fun decode(file: File): Bitmap? {
        try {
            val filesInputStream = FileInputStream(file)
            val fileDescriptor = filesInputStream.fd

            // Decode bitmap with modest memory.
            val bitmapOptions = BitmapFactory.Options()

            // Downsampling applies only when both resize dimensions are positive; otherwise the
            // full-size image is decoded.
            if (decodeOptions.resizeWidth > 0 && decodeOptions.resizeHeight > 0) {
                // First decode with inJustDecodeBounds=true to check dimensions
                bitmapOptions.inJustDecodeBounds = true
                // With inJustDecodeBounds set, this call fills only outWidth and outHeight, which
                // calculateInSampleSize reads.
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bitmapOptions)

                // Calculate inSampleSize
                bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions)
                // Decode bitmap with inSampleSize set
            }
            // This flag must be cleared before the real decode, because a bounds-only decode
            // returns no pixels.
            bitmapOptions.inJustDecodeBounds = false

            val decodedBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, bitmapOptions)
            IOUtil.closeQuietly(filesInputStream)

            // If the decode returns null, passing it to rotate's non-null parameter throws, and
            // the catch below turns that into a null result.
            return rotate(file, decodedBitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    fun getBitmapWithLimitedRoundedCorners(sourceBitmap: Bitmap, radius: Float): Bitmap {
        val width = sourceBitmap.width
        val height = sourceBitmap.height
        val canvasBitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888)

        val canvas = Canvas(canvasBitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The clamping shader paints the source pixels only inside the shape that is drawn, so the
        // area outside the path stays transparent in the new bitmap.
        paint.shader = BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())

        // The radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so the
        // top-left corner stays square.
        val cornerRadius = floatArrayOf(
            0f, 0f,
            radius, radius,
            radius, radius,
            radius, radius
        )

        val path = Path()
        path.addRoundRect(rect, cornerRadius, Path.Direction.CW)
        canvas.drawPath(path, paint)

        return canvasBitmap
    }

    fun getRoundedCornerBitmap(bitmap: Bitmap, radius: Int): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)

        val rectF = RectF(rect)
        val roundPx = radius.toFloat()

        paint.isAntiAlias = true
        // This clears the output to fully transparent, so whatever lies outside the rounded shape
        // has no pixels.
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)

        // SRC_IN keeps bitmap pixels only where the rounded rectangle was drawn, so all four
        // corners are rounded by radius pixels.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }

    fun rotate(file: File, bitmap: Bitmap): Bitmap {
        val orientation = getOrientation(file)
        //rotate bitmap
        if (orientation != 0) {
            val m = Matrix()
            m.postRotate(orientation.toFloat())
            // A new filtered bitmap is made only for nonzero angles, and at 90 or 270 degrees its
            // width and height are swapped; at 0 the same instance is returned.
            val rotatedBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height, m, true)
            return rotatedBitmap
        }
        return bitmap
    }
}
