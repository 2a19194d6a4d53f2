package com.dalratix.docv.capturesdk.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.CaptureAnimationView
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.GraphicOverlay
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.GuidingBoxView
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.HelpView
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.InfoLayout
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.InstructionView
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.OverlayLayout
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.PreviewView
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.ScannerBottomLayout
import com.dalratix.docv.capturesdk.feature.scanner.presentation.ui.ScannerHelpGraphic

/** View binding of fragment_scanner_dalratix (the scanner screen). */
class FragmentScannerDalratixBinding private constructor(val root: View) {
    val content = ScannerContentBinding(root)
    val bsContainer = ScannerBottomSheetBinding(content.bottomSheet)
    val cameraPreview: ImageView = root.findViewById<ImageView>(R.id.camera_preview)!!
    val graphicOverlay: GraphicOverlay = root.findViewById<GraphicOverlay>(R.id.graphicOverlay)!!
    val cornerOverlay: GraphicOverlay = root.findViewById<GraphicOverlay>(R.id.cornerOverlay)!!
    val guideOverlay: OverlayLayout = root.findViewById<OverlayLayout>(R.id.guideOverlay)!!
    val guidingBox: GuidingBoxView = root.findViewById<GuidingBoxView>(R.id.guidingBox)!!
    /** The guiding box is what flips. */
    val flipView: GuidingBoxView get() = guidingBox
    val overlay: ScannerHelpGraphic = root.findViewById<ScannerHelpGraphic>(R.id.scannerGraphic)!!
    val cilView: InfoLayout = root.findViewById<InfoLayout>(R.id.cilView)!!
    val instructionView: InstructionView = root.findViewById<InstructionView>(R.id.instructionView)!!
    val captureAnimationView: CaptureAnimationView = root.findViewById<CaptureAnimationView>(R.id.captureAnimationView)!!
    val debugImage: ImageView = root.findViewById<ImageView>(R.id.iv_dbg_scan_stages)!!
    val previewLayout = ScannerPreviewBinding(root)
    val blockerView: View = root.findViewById<View>(R.id.blocker_view)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentScannerDalratixBinding(inflater.inflate(R.layout.fragment_scanner_dalratix, parent, attachToParent))
    }
}

/** The bottom part of the scanner screen: the bottom sheet and the bottom bar. */
class ScannerContentBinding(val root: View) {
    val bottomSheet: View = root.findViewById<View>(R.id.root_bottom_sheet)!!
    val bottomLayout: ScannerBottomLayout = root.findViewById<ScannerBottomLayout>(R.id.bottomLayout)!!
}

/** The content of the scanner's bottom sheet. */
class ScannerBottomSheetBinding(val root: View) {
    val helpView: HelpView = root.findViewById<HelpView>(R.id.help_view)!!
}

/** The preview of the captured picture. */
class ScannerPreviewBinding(val root: View) {
    val previewView: PreviewView = root.findViewById<PreviewView>(R.id.preview_view)!!
}
