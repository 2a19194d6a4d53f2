/*
 * Finds the camera info container view inside the InfoLayout's content view, or null if absent.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.view.ViewGroup
import com.dalratix.docv.capturesdk.R

internal class CameraInfoContainerLookup(
    val layout : InfoLayout
) : () -> ViewGroup? {
    override fun invoke(): ViewGroup? = layout.contentView.findViewById(R.id.cl_camera_info_container)
}
