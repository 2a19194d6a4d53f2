package com.dalratix.docv.capturesdk.di.docselection

/** The document choice screen's objects. */
internal interface DocSelectionComponent
