/*
 * Holds the SDK's process-wide state and public entry points. init binds dependencies, sets up
 * logging, the optional cobrowse module and the crash handler, and registers an activity lifecycle
 * observer; only after all of that does it mark the SDK as initialized. The start, status, push,
 * disconnect and hide calls each check initialization first, through checkInitialized or
 * isUjetInitialized. The lifecycle observer records the classes of created activities and counts
 * those in the SDK's own package, so it can report termination when the last one is destroyed. It
 * also keeps weak references to the latest resumed SDK activity and host activity. Listeners and
 * providers sit in plain fields that the host app sets and other SDK components read.
 */
package co.lorbemex.android.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.lorbemex.android.CoBrowseAlertProvider
import co.lorbemex.android.R
import co.lorbemex.android.UjetCustomData
import co.lorbemex.android.UjetErrorCallback
import co.lorbemex.android.UjetErrorListener
import co.lorbemex.android.UjetEventListener
import co.lorbemex.android.UjetEventType
import co.lorbemex.android.UjetOption
import co.lorbemex.android.UjetRequestListener
import co.lorbemex.android.UjetResponseCallback
import co.lorbemex.android.UjetStartOptions
import co.lorbemex.android.UjetStatus
import co.lorbemex.android.UjetWebFormListener
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity
import co.lorbemex.android.app.call.incall.UjetCallActivity
import co.lorbemex.android.app.chat.UjetChatActivity
import co.lorbemex.android.common.UjetException
import co.lorbemex.android.common.util.ServiceUtil
import co.lorbemex.android.common.util.SessionManagerUtil
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.repository.UploadRepository
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.libs.logger.LoggerPrinter
import co.lorbemex.android.managers.PushManager
import co.lorbemex.android.modulemanager.ConfigurationParameters
import co.lorbemex.android.modulemanager.ModuleManager
import co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse
import co.lorbemex.android.push.PushEventProviderImpl
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.service.UjetCommunicationService
import co.lorbemex.android.service.UjetInAppIvrCallService
import co.lorbemex.android.service.common.MediaUploader
import co.lorbemex.android.smartaction.factory.SmartActionsFactory
import co.lorbemex.android.smartaction.helper.SmartActionResultsDelegate
import co.lorbemex.android.smartaction.manager.SmartActionManager

import com.fullstory.FS

import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

internal object UjetInternal {
    /**
     * Holds one entry per created activity instance, not per class, and loses one entry per
     * destroy. For example, two open UjetChatActivity instances with one destroyed still leave one
     * entry, so isAnyActivityRunning still reports true.
     */
    private val activityList: MutableList<Class<out Activity>> = arrayListOf()

    /**
     * Assigned only in init. Code that reads it must first see isInitialized set to true, because
     * reading a lateinit property before assignment throws.
     */
    private lateinit var ujetRequestListener: UjetRequestListenerWrapper
    private var isInitialized = false

    /**
     * Held weakly so this object does not keep a finished service alive. get() returns null once
     * the service has been collected.
     */
    private var communicationServiceReference: WeakReference<UjetCommunicationService>? = null

    /**
     * Latest resumed activity from the SDK's package. hideSDK finishes it.
     */
    private var currentUjetActivityReference: WeakReference<Activity>? = null
    /**
     * Latest resumed activity from outside the SDK's package, exposed through getLastActivity.
     */
    private var lastActivityReference: WeakReference<Activity>? = null

    private var ujetEventListener: UjetEventListener? = null
    private var ujetErrorListener: UjetErrorListener? = null
    private var ujetErrorCallback: UjetErrorCallback? = null
    private var ujetWebFormListener: UjetWebFormListener? = null
    private var cobrowseAlertProvider: CoBrowseAlertProvider? = null

    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        // Number of SDK-package activities that have been created and not yet destroyed. It only
        // changes on the main-thread lifecycle callbacks.
        private var ujetActivityCount = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // An activity whose class has no package returns here, so it is neither counted nor
            // added to activityList.
            val packageName = activity.javaClass.`package` ?: return
            if (packageName.name.startsWith("co.lorbemex.android.")) {
                ujetActivityCount++
                Injection.provideUjetEventNotificationManager().started = true
            }
            // Added for every created activity, host and SDK alike, so isAnyActivityRunning can
            // test any class.
            activityList.add(activity.javaClass)
        }

        override fun onActivityDestroyed(activity: Activity) {
            val packageName = activity.javaClass.`package` ?: return
            if (packageName.name?.startsWith("co.lorbemex.android.") == true) {
                // Only the destroy that brings the count to zero reports termination. For example,
                // UjetActivity and then UjetChatActivity are created (count 2); destroying both
                // drops the count to 1 and then 0, and the event fires on the second destroy.
                if (--ujetActivityCount == 0) {
                    val ujetManager = Injection.provideUjetEventNotificationManager()
                    // Skipped if the notification manager was never started or has already
                    // recorded termination, so the event is not sent twice.
                    if (ujetManager.started && !ujetManager.terminated) {
                        ujetEventListener?.onEvent(
                            UjetEventType.SdkTerminated,
                            hashMapOf<String, Any>("event_name" to UjetEventType.SdkTerminated.value)
                        )
                    }
                    // Reset so that a later SDK activity counts as a fresh start in
                    // onActivityCreated.
                    ujetManager.started = false
                }

                // Cleared only when the destroyed activity is the one held, so a newer resumed SDK
                // activity is not lost.
                if (currentUjetActivityReference?.get() == activity) {
                    currentUjetActivityReference = null
                }
            } else {
                // Dropped only when the destroyed non-UJET activity is the one held, so a newer
                // resumed activity keeps its reference.
                if (lastActivityReference?.get() == activity) {
                    lastActivityReference?.clear()
                    lastActivityReference = null
                }
            }
            // Removes only the first matching class entry, matching the single add done in
            // onActivityCreated.
            activityList.remove(activity.javaClass)
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            val packageName = activity.javaClass.`package` ?: return
            // Activities without a package name are treated as UJET activities
            if (packageName.name?.startsWith("co.lorbemex.android.") != false) {
                currentUjetActivityReference = WeakReference(activity)
            } else {
                lastActivityReference = WeakReference(activity)
            }
        }

        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    @JvmStatic
    @Synchronized
    fun start(ujetStartOptions: UjetStartOptions) {
        // Throws UjetException if init has not completed or the application is no longer
        // available.
        val application = checkInitialized()
        // If the application does not implement UjetRequestListener, the user sees a long toast
        // and nothing is started.
        if (application !is UjetRequestListener) {
            Toast.makeText(
                application,
                R.string.ujet_error_ujet_sign_payload_listener_not_implemented_android, Toast.LENGTH_LONG
            ).show()
            return
        }

        val applicationContext = application.applicationContext
        val sdkContext = Injection.provideUjetContext(applicationContext)

        // Copies every start option into the shared SDK context before the launch, so that
        // UjetActivity reads the values for this request.
        sdkContext.menuKey = ujetStartOptions.menuKey
        sdkContext.ivrPhoneNumber = ujetStartOptions.ivrPhoneNumber
        sdkContext.ticketId = ujetStartOptions.ticketId
        sdkContext.unsignedCustomData = ujetStartOptions.unsignedCustomData
        sdkContext.skipSplash = ujetStartOptions.isSkipSplash
        sdkContext.preferredChannel = ujetStartOptions.preferredChannel

        // The ivr-mode flag is passed to the launch directly rather than stored in the context.
        UjetActivity.start(application, ujetStartOptions.isIvrMode)
    }

    @JvmStatic
    @Synchronized
    fun start(
        directAccessKey: String?,
        unsignedData: UjetCustomData?,
        ivrPhoneNumber: String?,
        ivrMode: Boolean,
        skipSplash: Boolean
    ) {
        val application = checkInitialized()
        if (application !is UjetRequestListener) {
            Toast.makeText(
                application,
                R.string.ujet_error_ujet_sign_payload_listener_not_implemented_android, Toast.LENGTH_LONG
            ).show()
            return
        }

        val applicationContext = application.applicationContext
        // Unlike the options-based overload, this one does not set ticketId or preferredChannel on
        // the context.
        Injection.provideUjetContext(applicationContext).apply {
            this.ivrPhoneNumber = ivrPhoneNumber
            this.menuKey = directAccessKey
            this.unsignedCustomData = unsignedData
            this.skipSplash = skipSplash
        }
        UjetActivity.start(application, ivrMode)
    }

    @JvmStatic
    @Synchronized
    fun canHandlePush(pushEventData: Map<String, String>): Boolean {
        // Returns false without throwing when the SDK is not initialized, so the host can pass
        // every push here safely before init.
        if (isUjetInitialized()) {
            // The "ujet_noti_type" key wins over "noti_type" when both are present. A null or
            // empty value is not handled.
            val notiType = pushEventData["ujet_noti_type"] ?: pushEventData["noti_type"]
            // Accepts prefixed families and exact names. For example, "chat_message" matches the
            // "chat_" prefix and is forwarded, while "connect_chat" matches nothing and returns
            // false.
            if (!notiType.isNullOrEmpty() && (
                    notiType.startsWith("call_") ||
                            notiType == "connect_call" ||
                            notiType == "participant_left" ||
                            notiType.startsWith("chat_") ||
                            notiType == "custom" ||
                            notiType.startsWith("request_") ||
                            notiType == "transferred" ||
                            notiType == "barge" ||
                            notiType == "test" ||
                            notiType == "cobrowse")
            ) {
                // The payload is forwarded only after a type has been recognized, and true tells
                // the caller the push was consumed.
                PushEventProviderImpl.onPushMessage(pushEventData)
                return true
            }
        }
        return false
    }

    @Synchronized
    private fun checkInitialized(): Application {
        // The flag is checked first, so the lateinit listener is never read before init has
        // assigned it.
        if (!isInitialized) {
            throw UjetException("UJET has not been initialized. Make sure to initialize UJET SDK in Application.onCreate")
        }

        // Covers the case where the flag is set but the stored application reference has gone.
        val application = ujetRequestListener.applicationReference.get()
            ?: throw UjetException("UJET has not been initialized. Make sure to initialize UJET SDK in Application.onCreate")

        return application
    }

    private fun clearUjetScope() {
        // Builds a new scope on the Default dispatcher with a supervisor job and cancels it
        // immediately.
        CoroutineScope(SupervisorJob(null) + Dispatchers.Default).cancel()
    }

    /**
     * Clean up stored information
     */
    @JvmStatic
    fun clearUserData() {
        val application = checkInitialized()
        val applicationContext = application.applicationContext

        // The session data is cleared with the application context, not with an activity.
        SessionManagerUtil.clearUserData(applicationContext)
        clearUjetScope()
    }

    private fun configureCoBrowse(option: UjetOption) {
        // Only non-empty values are put into the map, so a null or empty key or URL leaves that
        // parameter out of the configuration.
        val configuration = HashMap<String, String>()
        val cobrowseLicenseKey = option.cobrowseLicenseKey
        if (!cobrowseLicenseKey.isNullOrEmpty()) {
            configuration[ConfigurationParameters.COBROWSE_API_KEY.name] = cobrowseLicenseKey
        }
        val cobrowseURL = option.cobrowseURL
        if (!cobrowseURL.isNullOrEmpty()) {
            configuration[ConfigurationParameters.COBROWSE_CUSTOM_URL.name] = cobrowseURL
        }
        // The module configuration runs before the checks below, so Cobrowse.isEnabled reflects
        // the map just applied.
        ModuleManager.configure(configuration)
        // Throws IllegalArgumentException when a license key is given but the cobrowse module is
        // not available. init calls this before anything else, so the failure stops initialization
        // before any state is changed.
        require(option.cobrowseLicenseKey == null || Cobrowse.isEnabled()) {
            "Cobrowse.io license key was set but the Cobrowse feature could not be loaded. " +
                    "Make sure the 'co.lorbemex.android:ujet-cobrowse-android' dependency is included"
        }
        // A missing key with the module present is only logged as a warning and does not stop
        // initialization.
        if (option.cobrowseLicenseKey == null && Cobrowse.isEnabled()) {
            Logger.warning(
                "Cobrowse library is present but license key not set. " +
                        "Did you forget to call UjetOption.Builder.setCobrowseLicenseKey(..)?"
            )
        }
    }

    @JvmStatic
    fun disconnect(ujetResponseCallback: UjetResponseCallback?) {
        val applicationContext = checkInitialized().applicationContext

        Logger.verbose("End communication request received")
        // The callback is stored even when no session is active, in which case no broadcast
        // follows to act on it.
        SessionManagerUtil.responseCallback = ujetResponseCallback
        // The end-communication broadcast is sent only while a chat, call or in-app IVR service is
        // running. getStatus also runs the initialization check again.
        if (getStatus() != UjetStatus.None) {
            val intent = Intent("co.lorbemex.broadcast.end_communication")
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        }
    }

    @JvmStatic
    fun getCobrowseAlertProvider() = cobrowseAlertProvider

    @JvmStatic
    fun setCoBrowseAlertProvider(cobrowseAlertProvider: CoBrowseAlertProvider) {
        UjetInternal.cobrowseAlertProvider = cobrowseAlertProvider
    }

    @JvmStatic
    fun getCurrentUploadRepository(context: Context): UploadRepository {
        // Prefers the repository owned by a live communication service and falls back to the
        // injected one when there is no service.
        val uploadRepository = getCommunicationService()?.uploadRepository
        return uploadRepository ?: Injection.provideUploadRepository(context)
    }

    fun getCommunicationService(): UjetCommunicationService? = communicationServiceReference?.get()

    fun setCommunicationService(communicationService: UjetCommunicationService?) {
        // Passing null drops the reference entirely instead of wrapping null.
        communicationServiceReference = if (communicationService == null) null else WeakReference(communicationService)
    }

    @JvmStatic
    fun getLastActivity(): Activity? {
        return lastActivityReference?.get()
    }

    @JvmStatic
    @Synchronized
    fun getStatus(): UjetStatus {
        val application = checkInitialized()

        // The services are checked in order: chat, then call, then in-app IVR call. If more than
        // one is running, the first match wins.
        return when {
            ServiceUtil.isServiceRunning(application, UjetChatService::class.java) -> UjetStatus.InChat
            ServiceUtil.isServiceRunning(application, UjetCallService::class.java) -> UjetStatus.InVoiceCall
            ServiceUtil.isServiceRunning(application, UjetInAppIvrCallService::class.java) -> UjetStatus.InPstnCall
            else -> UjetStatus.None
        }
    }

    @JvmStatic
    fun getUjetErrorCallback() = ujetErrorCallback

    @JvmStatic
    fun setUjetErrorCallback(ujetErrorCallback: UjetErrorCallback) {
        UjetInternal.ujetErrorCallback = ujetErrorCallback
    }

    @JvmStatic
    fun getUjetErrorListener() = ujetErrorListener

    @JvmStatic
    fun setUjetErrorListener(ujetErrorListener: UjetErrorListener) {
        UjetInternal.ujetErrorListener = ujetErrorListener
    }

    @JvmStatic
    fun getUjetRequestListener(): UjetRequestListener = ujetRequestListener

    fun getUjetEventListener() = ujetEventListener

    @JvmStatic
    fun setUjetEventListener(ujetEventListener: UjetEventListener) {
        UjetInternal.ujetEventListener = ujetEventListener
    }

    @JvmStatic
    fun getUjetWebFormListener() = ujetWebFormListener

    @JvmStatic
    fun setUjetWebFormListener(ujetWebFormListener: UjetWebFormListener) {
        UjetInternal.ujetWebFormListener = ujetWebFormListener
    }

    @JvmStatic
    fun hideSDK(): Boolean {
        val application = checkInitialized()

        if (application !is UjetRequestListener) {
            throw UjetException("Please implement UjetRequestListener in your Application class")
        }

        // Returns true whenever any of the four SDK activity classes is recorded, even if the held
        // reference has already been cleared and nothing is finished.
        return if (isAnyUjetActivityRunning()) {
            // Only the latest resumed SDK activity is finished, and any other SDK activities stay
            // in the back stack.
            currentUjetActivityReference?.get()?.finish()
            true
        } else {
            false
        }
    }

    @JvmStatic
    @Synchronized
    fun init(application: Application, ujetOption: UjetOption): Boolean {
        // init rejects this case with an exception, while start only shows a toast.
        if (application !is UjetRequestListener) {
            throw UjetException("Please implement UjetRequestListener in your Application class")
        }

        // Runs first so that a cobrowse setup failure throws before anything is bound or
        // registered.
        configureCoBrowse(ujetOption)
        Injection.bind(application)
        // Wraps the application, so checkInitialized and isUjetInitialized later reach it through
        // the wrapper's applicationReference.
        ujetRequestListener = UjetRequestListenerWrapper(application)
        val configuration = Configuration.create(application, ujetOption)
        val logLevel = configuration.logLevel
        val printer = LoggerPrinter()
        Logger.printer = printer
        Logger.level = logLevel
        // A new printer is created and initialized on every init, replacing any earlier one.
        printer.initialize()

        // clear outgoing call information
        application.applicationContext
            .getSharedPreferences("co.lorbemex.android.outgoing_call", Context.MODE_PRIVATE)
            .edit().clear().apply()

        // On a repeated init, the recorded classes start empty again.
        activityList.clear()
        // Removing the callbacks before adding them again keeps a repeated init from registering
        // the same observer twice.
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        Logger.info("Succeed to initialize UJET")

        if (configuration.enableUncaughtExceptionHandler) {
            val originalHandler = FS.getDefaultUncaughtExceptionHandler()
            // An existing handler of this type is not wrapped again, so repeated init does not
            // stack handlers. Any other handler is kept as the delegate.
            if (originalHandler !is UjetUncaughtExceptionHandler) {
                FS.setDefaultUncaughtExceptionHandler(UjetUncaughtExceptionHandler(application, originalHandler))
            } else {
                Logger.debugText("UncaughtExceptionHandler is already installed")
            }
        }
        initializeAllManagers(application)
        // The flag is set last, so if any earlier step throws, every later call still fails the
        // initialization check.
        isInitialized = true
        return true
    }

    private fun initializeAllManagers(application: Application) {
        // Runs before the managers are configured, as clearUserData also does after clearing data.
        clearUjetScope()
        PushManager.initialize(application.applicationContext)

        val smartActionsFactory = SmartActionsFactory
        SmartActionManager.uploadRepository = Injection.provideUploadRepository(application)
        SmartActionManager.localRepository =
            LocalRepository.getInstance(application, Configuration.provideConfiguration())
        SmartActionManager.apiManager = Injection.provideApiManager(application)
        SmartActionManager.sharedPreferences = application.applicationContext.getSharedPreferences(
            "co.lorbemex.android.preferences.chat",
            Context.MODE_PRIVATE
        )
        SmartActionManager.smartActionsFactory = smartActionsFactory
        SmartActionManager.cacheDirectory = File(application.cacheDir, "smartActionsCache")
        // mkdir creates only the final folder, which relies on the application cache directory
        // already existing.
        if (!SmartActionManager.cacheDirectory.exists()) {
            SmartActionManager.cacheDirectory.mkdir()
        }

        // The results delegate reads the same instances that were just assigned to
        // SmartActionManager, so both share one local repository, API manager and upload
        // repository.
        val localRepository = SmartActionManager.localRepository
        val apiManager = SmartActionManager.apiManager
        val uploadRepository = SmartActionManager.uploadRepository
        SmartActionResultsDelegate.localRepository = localRepository
        SmartActionResultsDelegate.apiManager = apiManager
        SmartActionResultsDelegate.mediaUploader = MediaUploader(
            apiManager,
            uploadRepository
        )
    }

    /**
     * Returns true on the first class found in activityList. With no arguments it returns false.
     */
    fun isAnyActivityRunning(vararg classes: Class<out Activity?>): Boolean {
        for (activityClass in classes) {
            if (activityList.contains(activityClass)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun isAnyCommunicationActivityRunning(): Boolean =
        isAnyActivityRunning(UjetChatActivity::class.java, UjetCallActivity::class.java, UjetInAppIvrActivity::class.java)

    @JvmStatic
    fun isAnyUjetActivityRunning() = isAnyActivityRunning(
        UjetChatActivity::class.java,
        UjetCallActivity::class.java,
        UjetInAppIvrActivity::class.java,
        UjetActivity::class.java
    )

    @Synchronized
    private fun isUjetInitialized(): Boolean {
        // The flag is checked first, so the lateinit listener is not read before init. Unlike
        // checkInitialized, this reports failure instead of throwing.
        return isInitialized && ujetRequestListener.applicationReference.get() != null
    }

    @JvmStatic
    @Synchronized
    fun setOptions(ujetOption: UjetOption) {
        val application = checkInitialized()

        // Reconfigures cobrowse and logging the same way init does, but does not bind dependencies
        // again, reinitialize the managers, or touch the lifecycle observer.
        configureCoBrowse(ujetOption)
        val configuration = Configuration.create(application, ujetOption)
        val logLevel = configuration.logLevel
        val printer = LoggerPrinter()
        Logger.printer = printer
        Logger.level = logLevel
        printer.initialize()

        if (configuration.enableUncaughtExceptionHandler) {
            val originalHandler = FS.getDefaultUncaughtExceptionHandler()
            if (originalHandler !is UjetUncaughtExceptionHandler) {
                FS.setDefaultUncaughtExceptionHandler(UjetUncaughtExceptionHandler(application, originalHandler))
            } else {
                Logger.debugText("UncaughtExceptionHandler is already installed")
            }
        } else {
            // When the option is turned off, an installed SDK handler is replaced by the handler
            // it wrapped, which undoes the installation done in init.
            val originalHandler = FS.getDefaultUncaughtExceptionHandler()
            if (originalHandler is UjetUncaughtExceptionHandler) {
                Logger.debugText("Uninstalling UjetUncaughtExceptionHandler")
                FS.setDefaultUncaughtExceptionHandler(originalHandler.originalHandler)
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun startUjetActivity() {
        val application = checkInitialized()

        // Always launches without ivr mode and does not change the context fields set by start.
        UjetActivity.start(application, false)
    }
}
