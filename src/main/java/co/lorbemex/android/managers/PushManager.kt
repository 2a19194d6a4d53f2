package co.lorbemex.android.managers

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import co.lorbemex.android.activity.incomingcall.IncomingCallNotificationManager
import co.lorbemex.android.clean.entity.inappivrcall.InAppIvrCallArgs
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.push.generic.ConnectIVRCall
import co.lorbemex.android.push.generic.ConnectIncomingCall
import co.lorbemex.android.push.generic.GenericPushEventProviderImpl
import co.lorbemex.android.push.generic.StartIncomingCallActivityCallback
import co.lorbemex.android.push.generic.TestNotification
import co.lorbemex.android.service.UjetInAppIvrCallService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Acts on the pushes that start something: a ringing call opens the incoming call screen, a connected in-app IVR
 * call starts its service.
 */
object PushManager {
    private var job: Job? = null

    @JvmStatic
    fun initialize(context: Context) {
        val appContext = context.applicationContext
        job?.cancel()
        job = CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            GenericPushEventProviderImpl().events.collect { event ->
                when (event) {
                    is ConnectIncomingCall -> Injection.provideApiManager(appContext).getCall(event.callId,
                        StartIncomingCallActivityCallback(event.callId, appContext, IncomingCallNotificationManager(appContext)))
                    is ConnectIVRCall -> {
                        Injection.provideInAppIvrCallRepository(appContext).saveInAppIvrCallArgs(InAppIvrCallArgs(event.callId, true))
                        ContextCompat.startForegroundService(appContext, Intent(appContext, UjetInAppIvrCallService::class.java))
                    }
                    TestNotification -> Logger.info("Test push received")
                }
            }
        }
    }
}
