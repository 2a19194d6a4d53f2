package com.dalratix.docv.capturesdk.di.fragment

import androidx.fragment.app.Fragment
import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent

internal class FragmentComponent(fragment: Fragment, component: ActivityBoundComponent) :
    FragmentComponentBase(fragment, component)
