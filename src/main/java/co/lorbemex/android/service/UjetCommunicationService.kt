/*
 * A base lifecycle-aware service that, when created, gets its API manager, context and
 * repositories and records the starting locale. It then follows a locale observable to switch
 * language and registers itself with UjetInternal. It also listens on LocalBroadcastManager for
 * close-SDK and end-communication actions and routes them to abstract methods that subclasses
 * implement. onDestroy undoes this setup, deletes prefixed photo and video files from the app's
 * external directories and restores the recorded locale. Binding always returns a UjetBinder
 * wrapping this instance.
 */
package co.lorbemex.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Environment
import android.os.IBinder

import androidx.lifecycle.LifecycleService
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.common.util.LocaleUtil
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.UjetContext
import co.lorbemex.android.data.repository.UploadRepository
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.libs.logger.Logger

import java.io.File
import java.util.Locale

/**
 * Base communication service. Removes captured photos and videos and restores the original locale when destroyed.
 */
abstract class UjetCommunicationService : LifecycleService() {
    /**
     * These lateinit fields are assigned in onCreate; reading them earlier throws.
     */
    lateinit var apiManager: ApiManager
    lateinit var ujetContext: UjetContext
    lateinit var localRepository: LocalRepository
    lateinit var uploadRepository: UploadRepository
    /**
     * Captured before the locale observer can change the language, so onDestroy can put back the
     * locale that was in effect before the service started.
     */
    private lateinit var originLocale: Locale

    /**
     * Final, so every subclass binds through the same UjetBinder.
     */
    final override fun onBind(intent: Intent): IBinder? {
        return UjetBinder(this)
    }

    abstract fun endCommunication()

    abstract fun closeSdk()

    /**
     * LocalBroadcastManager delivers only broadcasts sent within this process. Intents with no
     * action are ignored, and other actions match no branch.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String = intent.action ?: return
            when (action) {
                "co.lorbemex.broadcast.close_sdk" -> {
                    closeSdk()
                }
                "co.lorbemex.broadcast.end_communication" -> {
                    endCommunication()
                }
            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        apiManager = Injection.provideApiManager(this)
        ujetContext = Injection.provideUjetContext(this)
        localRepository = LocalRepository.getInstance(this, Configuration.provideConfiguration())
        uploadRepository = Injection.provideUploadRepository(this)
        originLocale = LocaleUtil.getCurrentLocale(this)

        // The service is the lifecycle owner, so observation follows its lifecycle; onDestroy also
        // stops it explicitly.
        Injection.provideLocaleObservable(this).observe(this) {
            LocaleUtil.setLanguage(this, it)
        }

        UjetInternal.setCommunicationService(this)

        val intentFilter = IntentFilter()
        intentFilter.addAction("co.lorbemex.broadcast.close_sdk")
        intentFilter.addAction("co.lorbemex.broadcast.end_communication")
        // Registered last, after every field is assigned, so closeSdk and endCommunication can
        // rely on them.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        // Unregistered first, so no close or end action is dispatched while teardown is under way.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
        Injection.provideLocaleObservable(this).stopObserving(this)
        uploadRepository.clear()
        // Clears the global reference set in onCreate.
        UjetInternal.setCommunicationService(null)

        // getExternalFilesDir returns null when external storage is unavailable; the checks then
        // skip cleanup.
        val imageDir =
            getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (imageDir != null && imageDir.exists() && imageDir.isDirectory) {
            // listFiles returns null on an I/O error, so that case is skipped rather than
            // iterated.
            val files = imageDir.listFiles()
            if (files != null) {
                for (f in files) {
                    // Only prefixed files are removed: for example, ujet_photo_1.jpg is deleted
                    // and other.jpg is kept. A failed delete is only logged, and the loop goes on.
                    if (f.name.startsWith("ujet_photo_")) {
                        if (f.delete()) {
                            Logger.debug("%s was deleted", f.name)
                        } else {
                            Logger.debug("File to delete %s", f.name)
                        }
                    }
                }
            }
        }

        val videoDir =
            getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        if (videoDir != null && videoDir.exists() && videoDir.isDirectory) {
            val files = videoDir.listFiles()
            if (files != null) {
                for (f in files) {
                    // Same prefix rule as for photos, applied to the movies directory.
                    if (f.name.startsWith("ujet_video_")) {
                        if (f.delete()) {
                            Logger.debug("%s was deleted", f.name)
                        } else {
                            Logger.debug("File to delete %s", f.name)
                        }
                    }
                }
            }
        }

        // Restored after cleanup and before super.onDestroy, undoing any language set by the
        // observer.
        LocaleUtil.setLocale(this, originLocale)

        super.onDestroy()
    }

    /**
     * Final and simply delegates, so subclasses cannot change the unbind result.
     */
    final override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }
}
