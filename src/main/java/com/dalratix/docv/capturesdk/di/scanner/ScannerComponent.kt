package com.dalratix.docv.capturesdk.di.scanner

import com.dalratix.docv.capturesdk.core.pipeline.model.ScanType
import com.dalratix.docv.capturesdk.di.fragment.FragmentComponent
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl.ScannerShim

/** A scanner screen's objects, as the screen sees them. */
internal interface ScannerComponent2 {
    val scannerShim: ScannerShim
    val scanType: ScanType
}

internal class ScannerComponent(
    override val scannerShim: ScannerShim,
    override val scanType: ScanType,
    val fragmentComponent: FragmentComponent
) : ScannerComponent2 {
    val documentType: String get() = scanType.part
    val config: ScanType get() = scanType
}
