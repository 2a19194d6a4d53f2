/*
 * Keeps a single AppComponentImpl and returns it on every call; only the first call's Application
 * builds it, and later arguments are ignored.
 */
package com.dalratix.docv.capturesdk.di

import android.app.Application
import com.dalratix.docv.capturesdk.di.app.AppComponent
import com.dalratix.docv.capturesdk.di.app.AppComponentImpl

object AppComponentHolder {
    private var appComponent: AppComponentImpl? = null

    fun getInstance(application: Application): AppComponent {
        return appComponent ?: AppComponentImpl(application).also { appComponent = it }
    }
}
