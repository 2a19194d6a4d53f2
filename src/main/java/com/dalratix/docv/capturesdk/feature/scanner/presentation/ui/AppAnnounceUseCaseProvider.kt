/*
 * Supplies the accessibility announce use case from the app-wide component as a no-argument
 * function. It returns null when the context's application context is not an Application, and
 * otherwise reads defaultUseCase.value from the component that AppComponentHolder returns.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import android.app.Application
import android.content.Context
import com.dalratix.docv.capturesdk.common.utils.AnnounceAccessibilityMessageUseCase
import com.dalratix.docv.capturesdk.di.app.AppComponent2
import com.dalratix.docv.capturesdk.di.AppComponentHolder

internal class AppAnnounceUseCaseProvider(val context: Context) : () -> AnnounceAccessibilityMessageUseCase? {
    override fun invoke(): AnnounceAccessibilityMessageUseCase? {
        // The `as` cast to AppComponent2 is not a safe cast, so a holder returning another
        // component type fails here rather than yielding null.
        return (context.applicationContext as? Application)?.let {
            (AppComponentHolder.getInstance(it) as AppComponent2).defaultUseCase.value
        }
    }
}
