package com.dalratix.docv.capturesdk.di.fragment

import androidx.fragment.app.Fragment
import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent

internal class FragmentComponent(fragment: Fragment, activityComponent: ActivityBoundComponent) :
    FragmentComponentBase(fragment, activityComponent)
