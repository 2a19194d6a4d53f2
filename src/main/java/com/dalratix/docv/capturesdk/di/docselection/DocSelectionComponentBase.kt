/*
 * Base for document-selection components: keeps a fragment component and a DocSelectionShim, and
 * forwards all AppComponent members to the fragment component by delegation.
 */
package com.dalratix.docv.capturesdk.di.docselection

import com.dalratix.docv.capturesdk.di.app.AppComponent
import com.dalratix.docv.capturesdk.di.fragment.FragmentComponent
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl.DocSelectionShim

internal abstract class DocSelectionComponentBase(
    val fragmentComponent: FragmentComponent,
    val shim: DocSelectionShim
) : DocSelectionComponent, AppComponent by fragmentComponent
