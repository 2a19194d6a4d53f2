/*
 * Pairs a Fragment with its ActivityBoundComponent and serves all AppComponent members by
 * delegating them to that component.
 */
package com.dalratix.docv.capturesdk.di.fragment

import androidx.fragment.app.Fragment
import com.dalratix.docv.capturesdk.di.app.AppComponent
import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent

internal abstract class FragmentComponentBase(
    val fragment: Fragment,
    val component: ActivityBoundComponent
) : AppComponent by component
