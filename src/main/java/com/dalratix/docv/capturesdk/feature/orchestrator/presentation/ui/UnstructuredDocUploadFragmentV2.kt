package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.IUnstructuredDocUploadViewModel
import com.dalratix.docv.capturesdk.models.UnstructuredModuleModel
import java.io.File

/**
 * Fragment that hosts the Compose screen for an unstructured document upload.
 */
internal class UnstructuredDocUploadFragmentV2 : Fragment() {

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    /** The ViewModel that orchestrates logic for this fragment. */
    internal var viewModel: IUnstructuredDocUploadViewModel? = null

    internal val lazyViewModel = lazy(AnalyticsTrackerProvider(this))

    /** Module configuration model, held by the container two levels up. */
    internal val moduleModel: UnstructuredModuleModel?
        get() = (requireParentFragment().requireParentFragment() as? UnstructuredDocContainerFragment)?.moduleModel

    /** Holds the URI of the image file handed to the camera. */
    internal var capturedImageUri: Uri? = null

    /**
     * Launchers are created as property initializers because the Activity Result API only accepts
     * registration before the fragment reaches STARTED.
     */
    internal val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument(),
        UriResultHandler(this),
    )

    /**
     * Launches the camera to write a picture into the given URI.
     */
    private val takePictureLauncher: ActivityResultLauncher<Uri> = registerForActivityResult(
        ActivityResultContracts.TakePicture(),
        PreviewResultCallback(this),
    )

    /**
     * A permission launcher that delegates the result to CameraPermissionResultCallback.
     */
    internal val cameraPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        CameraPermissionResultCallback(this),
    )

    internal val lazyActivityLauncher = lazy(ActivityLauncherFactory(this))

    internal val lazyCameraIntent = lazy(UnstructuredUploadFactory(this))

    fun launchCamera() {
        // getUriForFile throws unless a FileProvider with this authority covers the cache
        // directory.
        val authority: String = "${requireContext().packageName}.provider"

        // createTempFile adds its own random part, so two captures in the same millisecond still
        // get distinct files.
        val imageFile: File = File.createTempFile(
            "dalratix_image_${System.currentTimeMillis()}",
            ".jpg",
            requireContext().cacheDir,
        ).apply { deleteOnExit() }

        // The camera app receives a content URI with write access instead of a raw file path.
        val imageUri: Uri = FileProvider.getUriForFile(requireContext(), authority, imageFile)
        // TakePicture reports only a Boolean, so the URI is kept here for the result callback to
        // find the written image.
        capturedImageUri = imageUri
        takePictureLauncher.launch(imageUri)
    }

    /**
     * Returns a ComposeView that shows the upload screen.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeView(requireContext()).apply {
        setContent {
            UnstructuredDocUploadContent(fragment = this@UnstructuredDocUploadFragmentV2)
        }
    }
}
