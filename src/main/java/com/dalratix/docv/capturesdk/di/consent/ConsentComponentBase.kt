/*
 * Base for consent components: keeps a fragment component and a ConsentShim, and forwards all
 * AppComponent members to the fragment component by delegation.
 */
package com.dalratix.docv.capturesdk.di.consent

import com.dalratix.docv.capturesdk.di.app.AppComponent
import com.dalratix.docv.capturesdk.di.fragment.FragmentComponent
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.impl.ConsentShim

internal abstract class ConsentComponentBase(
    val fragmentComponent: FragmentComponent,
    val shim: ConsentShim
) : ConsentComponent, AppComponent by fragmentComponent
