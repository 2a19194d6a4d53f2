/*
 * Gives the accessibility announce use case from the shared app component as a no-argument
 * function. It yields null when applicationContext is not an Application; otherwise it asks
 * AppComponentHolder for the component and reads defaultUseCase.value.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.app.Application
import android.content.Context
import com.dalratix.docv.capturesdk.common.utils.AnnounceAccessibilityMessageUseCase
import com.dalratix.docv.capturesdk.di.app.AppComponent2
import com.dalratix.docv.capturesdk.di.AppComponentHolder

internal class ContextAnnounceUseCaseProvider(val context: Context) : () -> AnnounceAccessibilityMessageUseCase? {
    override fun invoke(): AnnounceAccessibilityMessageUseCase? {
        // Only the application context is used, so any Context works here, including an Activity.
        return (context.applicationContext as? Application)?.let {
            (AppComponentHolder.getInstance(it) as AppComponent2).defaultUseCase.value
        }
    }
}
