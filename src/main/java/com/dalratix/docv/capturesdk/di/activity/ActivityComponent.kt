package com.dalratix.docv.capturesdk.di.activity

import androidx.appcompat.app.AppCompatActivity
import com.dalratix.docv.capturesdk.di.app.AppComponent

class ActivityComponent(
    activity: AppCompatActivity,
    val parentComponent: AppComponent,
) : ActivityComponent2(activity, parentComponent)
