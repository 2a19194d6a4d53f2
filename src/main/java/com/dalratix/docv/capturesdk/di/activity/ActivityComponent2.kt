/*
 * Base for activity-level components: it exposes the hosting activity and forwards every
 * AppComponent member to the parent component through Kotlin interface delegation.
 */
package com.dalratix.docv.capturesdk.di.activity

import androidx.appcompat.app.AppCompatActivity
import com.dalratix.docv.capturesdk.di.app.AppComponent

abstract class ActivityComponent2(
    val activity: AppCompatActivity,
    private val parentComponent: AppComponent,
) : AppComponent by parentComponent
