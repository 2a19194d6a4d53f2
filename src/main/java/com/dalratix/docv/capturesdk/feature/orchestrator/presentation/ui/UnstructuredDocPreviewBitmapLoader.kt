/*
 * Decodes the preview state's thumbnail URI into a downsampled bitmap and shows it in the preview
 * image view, opening the content stream twice: once for bounds, once for pixels.
 */
package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.dalratix.docv.capturesdk.databinding.FragmentDocPreviewBinding

internal class UnstructuredDocPreviewBitmapLoader(private val previewFragment: UnstructuredDocPreviewFragment, private val previewState: UnstructuredDocPreviewModel, private val binding: FragmentDocPreviewBinding) {

    suspend operator fun invoke() {
        val uri: Uri = previewState.fileThumbnail
        val maxResDimension: Int = 2048

        val options: BitmapFactory.Options = BitmapFactory.Options()
        var inSampleSize: Int = 1
        options.inJustDecodeBounds = true
        // First pass reads only the image bounds
        previewFragment.requireContext().contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, options)
        }
        val (h: Int, w: Int) = Pair(options.outHeight, options.outWidth)
        if ((h > maxResDimension) || w > maxResDimension) {
            val halfHeight: Int = h / 2
            val halfWidth: Int = w / 2
            // inSampleSize doubles only while both halved sides still reach 2048; a 9000x9000
            // image gives 1, 2, then 4, decoding about 2250x2250.
            while ((halfHeight / inSampleSize >= maxResDimension) && (halfWidth / inSampleSize >= maxResDimension)) {
                inSampleSize *= 2
            }
        }
        // The second pass must decode real pixels with the chosen sample size.
        options.inJustDecodeBounds = false
        options.inSampleSize = inSampleSize

        // A null stream returns early, leaving the view unchanged.
        val bitmap: Bitmap = previewFragment.requireContext().contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, options)
        } ?: return

        binding.previewLayout.previewImage.setImageBitmap(bitmap)
    }
}
