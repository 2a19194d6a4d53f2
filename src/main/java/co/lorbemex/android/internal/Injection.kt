package co.lorbemex.android.internal

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.provider.Settings
import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.lib.Authenticator
import co.lorbemex.android.clean.data.company.CompanyRepositoryImpl
import co.lorbemex.android.clean.data.company.source.CompanyLocalDataSource
import co.lorbemex.android.clean.data.company.source.CompanyRemoteDataSource
import co.lorbemex.android.clean.data.device.DeviceRepositoryImpl
import co.lorbemex.android.clean.data.enduser.EndUserRepositoryImpl
import co.lorbemex.android.clean.data.menu.MenuRepositoryImpl
import co.lorbemex.android.clean.data.menu.source.MenuLocalDataSource
import co.lorbemex.android.clean.data.menu.source.MenuRemoteDataSource
import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.language.LanguageChooser
import co.lorbemex.android.clean.presentation.UseCaseMainThreadExecutor
import co.lorbemex.android.clean.presentation.UseCaseThreadPoolScheduler
import co.lorbemex.android.clean.presentation.general.UjetErrorHandler
import co.lorbemex.android.clean.util.AppExecutors
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.UjetContext
import co.lorbemex.android.data.repository.UploadRepository
import co.lorbemex.android.clean.data.deflectedevent.DeflectedEventRepositoryImpl
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.deflectedevent.usecase.SendDeflectedEvent
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenuId
import co.lorbemex.android.clean.presentation.deflectedevent.DeflectedEventManager
import co.lorbemex.android.clean.data.audiblemessages.AudibleMessageRepositoryImpl
import co.lorbemex.android.clean.data.audiblemessages.source.AudibleMessageLocalDataSource
import co.lorbemex.android.clean.data.audiblemessages.source.AudibleMessageRemoteDataSource
import co.lorbemex.android.clean.data.inappivrcall.InAppIvrCallRepositoryImpl
import co.lorbemex.android.clean.data.inappivrcall.source.InAppIvrCallLocalDataSource
import co.lorbemex.android.clean.data.inappivrcall.source.InAppIvrCallRemoteDataSource
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Makes and keeps the library's parts, one of each.
 */
object Injection {

    private var appExecutors: AppExecutors? = null
    private var authenticator: Authenticator? = null
    private var apiManager: ApiManager? = null
    private var ujetContext: UjetContext? = null
    private var eventNotificationManager: UjetEventNotificationManager? = null
    private var uploadRepository: UploadRepository? = null
    private var localeObservable: LocaleObservable? = null

    /** The VoIP provider the next incoming call is answered with. */
    var preferredVoipProvider: String? = null

    @JvmStatic
    @Synchronized
    fun provideAppExecutors(): AppExecutors = appExecutors ?: AppExecutors().also { appExecutors = it }

    @JvmStatic
    fun provideErrorHandler(): UjetErrorHandler = UjetErrorHandler { UjetInternal.getUjetErrorListener() }

    /**
     * The token's payload carries the device's id; the host Application signs it.
     */
    @JvmStatic
    @Synchronized
    fun provideAuthenticator(context: Context): Authenticator = authenticator ?: Authenticator(
        Configuration.provideConfiguration().baseUrl,
        provideDeviceInfo(context).deviceId,
        UjetRequestListenerWrapper(context.applicationContext as Application),
        Uson.getInstance(),
        provideAppExecutors()
    ).also { authenticator = it }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun provideDeviceInfo(context: Context): DeviceInfo =
        DeviceInfo(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "")

    @JvmStatic
    @Synchronized
    fun provideApiManager(context: Context): ApiManager = apiManager ?: ApiManager(
        Configuration.provideConfiguration(), Uson.getInstance(), provideAppExecutors(),
        provideAuthenticator(context), provideErrorHandler()
    ).also { apiManager = it }

    @JvmStatic
    @Synchronized
    fun provideUjetContext(context: Context): UjetContext =
        ujetContext ?: UjetContext(context).also { ujetContext = it }

    @JvmStatic
    @Synchronized
    fun provideUseCaseHandler(): UseCaseHandler = UseCaseHandler.INSTANCE
        ?: UseCaseHandler(UseCaseThreadPoolScheduler(), UseCaseMainThreadExecutor()).also { UseCaseHandler.INSTANCE = it }

    @JvmStatic
    fun provideLocalRepository(context: Context): LocalRepository =
        LocalRepository.getInstance(context, Configuration.provideConfiguration())

    @JvmStatic
    @Synchronized
    fun provideCompanyRepository(context: Context): CompanyRepositoryImpl =
        CompanyRepositoryImpl.instanceRef?.get() ?: CompanyRepositoryImpl(
            CompanyLocalDataSource(context, Uson.getInstance()), CompanyRemoteDataSource(provideApiManager(context))
        ).also { CompanyRepositoryImpl.instanceRef = WeakReference(it) }

    @JvmStatic
    @Synchronized
    fun provideMenuRepository(context: Context): MenuRepositoryImpl =
        MenuRepositoryImpl.weakInstance?.get() ?: MenuRepositoryImpl(
            MenuLocalDataSource(context, Uson.getInstance()), MenuRemoteDataSource(provideApiManager(context))
        ).also { MenuRepositoryImpl.weakInstance = WeakReference(it) }

    @JvmStatic
    @Synchronized
    fun provideDeviceRepository(context: Context): DeviceRepositoryImpl =
        DeviceRepositoryImpl.weakInstance?.get() ?: DeviceRepositoryImpl(context, Uson.getInstance())
            .also { DeviceRepositoryImpl.weakInstance = WeakReference(it) }

    @JvmStatic
    @Synchronized
    fun provideEndUserRepository(context: Context): EndUserRepositoryImpl =
        EndUserRepositoryImpl.instance ?: EndUserRepositoryImpl(context, Uson.getInstance())
            .also { EndUserRepositoryImpl.instance = it }

    @JvmStatic
    fun provideLanguageChooser(context: Context): LanguageChooser = LanguageChooser(
        Locale.getDefault(), Configuration.provideConfiguration(), provideCompanyRepository(context),
        provideEndUserRepository(context), provideDeviceRepository(context), provideLocalRepository(context)
    )

    @JvmStatic
    @Synchronized
    fun provideUjetEventNotificationManager(): UjetEventNotificationManager =
        eventNotificationManager ?: UjetEventNotificationManager().also { eventNotificationManager = it }

    @JvmStatic
    @Synchronized
    fun provideUploadRepository(context: Context): UploadRepository =
        uploadRepository ?: UploadRepository(context).also { uploadRepository = it }

    @JvmStatic
    @Synchronized
    fun provideInAppIvrCallRepository(context: Context): InAppIvrCallRepositoryImpl =
        InAppIvrCallRepositoryImpl.weakInstance?.get() ?: InAppIvrCallRepositoryImpl(
            InAppIvrCallLocalDataSource(context, Uson.getInstance()), InAppIvrCallRemoteDataSource(provideApiManager(context))
        ).also { InAppIvrCallRepositoryImpl.weakInstance = WeakReference(it) }

    @JvmStatic
    @Synchronized
    fun provideLocaleObservable(context: Context): LocaleObservable =
        localeObservable ?: LocaleObservable().also { localeObservable = it }

    @JvmStatic
    fun provideAudibleMessageRepository(context: Context): AudibleMessageRepositoryImpl = AudibleMessageRepositoryImpl(
        AudibleMessageLocalDataSource(context, Uson.getInstance()), AudibleMessageRemoteDataSource(provideApiManager(context))
    )

    @JvmStatic
    @Synchronized
    fun provideDeflectedEventManager(context: Context): DeflectedEventManager = DeflectedEventManager.instance
        ?: DeflectedEventManager(
            provideUjetContext(context), provideUseCaseHandler(),
            SendDeflectedEvent(DeflectedEventRepositoryImpl(provideApiManager(context))),
            GetSelectedMenuId(provideMenuRepository(context)), ChooseLanguage(provideLanguageChooser(context)),
            GetCompany(provideCompanyRepository(context))
        ).also { DeflectedEventManager.instance = it }
}
