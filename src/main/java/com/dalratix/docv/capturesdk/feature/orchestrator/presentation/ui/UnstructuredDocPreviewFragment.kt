package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.databinding.FragmentDocPreviewBinding
import com.dalratix.docv.capturesdk.di.orchestrator.OrchestratorComponent
import com.dalratix.docv.capturesdk.models.UnstructuredModuleModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * The sheet that shows the file picked or the photo taken, and uploads it on submit. A file whose
 * name ends in none of the module's upload types is refused with the module's error labels.
 */
internal class UnstructuredDocPreviewFragment : BottomSheetDialogFragment() {
    // Kept in the arguments, so that a sheet the system recreates still has them.
    var uri: Uri
        get() = requireArguments().getParcelable("uri")!!
        set(value) { arguments = (arguments ?: Bundle()).apply { putParcelable("uri", value) } }
    var model: UnstructuredModuleModel
        get() = requireArguments().getParcelable("model")!!
        set(value) { arguments = (arguments ?: Bundle()).apply { putParcelable("model", value) } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDocPreviewBinding.inflate(inflater, container, false)
        val resolver = requireContext().contentResolver
        val (name, size) = resolver.query(uri, null, null, null, null)?.use {
            it.moveToFirst()
            it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) to it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE))
        } ?: (uri.lastPathSegment.orEmpty() to File(uri.path.orEmpty()).length())
        val state = UnstructuredDocPreviewModel(
            documentName = model.currentDocument.orEmpty(),
            fileName = name,
            fileSize = Formatter.formatShortFileSize(requireContext(), size),
            fileThumbnail = uri,
            submitButtonText = model.previewMessages?.submitImageForValidation ?: getString(R.string.submit_document),
            cancelButtonText = getString(R.string.cancel),
            isDocument = resolver.getType(uri) == "application/pdf" || name.lowercase().endsWith(".pdf")
        )
        binding.btnRetake.text = state.cancelButtonText
        binding.btnRetake.setOnClickListener { dismiss() }
        if (model.uploadFileTypes.none { name.lowercase().endsWith(it.lowercase()) } && !needsConversion(uri)) {
            binding.tvPreviewTitle.text = model.errorLabels?.headerText
            binding.tvConfirmationMsg.text = model.errorLabels?.fileTypeDescription
            binding.btnContinue.visibility = View.GONE
            return binding.root
        }
        binding.tvPreviewTitle.text = state.documentName
        binding.tvConfirmationMsg.text = "${state.fileName} (${state.fileSize})"
        binding.btnContinue.text = state.submitButtonText
        binding.btnContinue.setOnClickListener {
            it.isEnabled = false
            val component = (requireActivity() as OrchestratorActivity).component.value as OrchestratorComponent
            // The activity's scope: dismissing this sheet (the uploader does) must not cancel the upload.
            requireActivity().lifecycleScope.launch(Dispatchers.IO) { UnstructuredDocUploader(this@UnstructuredDocPreviewFragment, uri, component).invoke() }
        }
        if (!state.isDocument) {
            lifecycleScope.launch { UnstructuredDocPreviewBitmapLoader(this@UnstructuredDocPreviewFragment, state, binding).invoke() }
        }
        return binding.root
    }

    /** Images of a type other than JPEG or PNG are sent as JPEG. */
    fun needsConversion(uri: Uri): Boolean {
        val type = requireContext().contentResolver.getType(uri) ?: return false
        return type.startsWith("image/") && type != "image/jpeg" && type != "image/png"
    }

    /** The image re-encoded as a JPEG file in the cache; null when it can't be decoded. */
    fun convertUri(uri: Uri): Uri? {
        val bitmap = requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        val file = File.createTempFile("dalratix_converted", ".jpg", requireContext().cacheDir)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }
}
