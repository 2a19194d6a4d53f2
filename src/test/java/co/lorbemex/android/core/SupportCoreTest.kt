package co.lorbemex.android.core

import android.os.Looper
import co.lorbemex.android.UjetErrorCode
import co.lorbemex.android.UjetErrorListener
import co.lorbemex.android.UjetOption
import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.lib.Authenticator
import co.lorbemex.android.clean.data.company.CompanyRepositoryImpl
import co.lorbemex.android.clean.data.company.source.CompanyLocalDataSource
import co.lorbemex.android.clean.data.company.source.CompanyRemoteDataSource
import co.lorbemex.android.clean.data.device.DeviceRepositoryImpl
import co.lorbemex.android.clean.data.enduser.EndUserRepositoryImpl
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.language.LanguageChooser
import co.lorbemex.android.clean.domain.enduser.usecase.SaveUserPreferredLanguage
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.domain.menu.usecase.GetMenus
import co.lorbemex.android.clean.data.menu.MenuRepositoryImpl
import co.lorbemex.android.clean.data.menu.source.MenuLocalDataSource
import co.lorbemex.android.clean.data.menu.source.MenuRemoteDataSource
import co.lorbemex.android.clean.entity.menu.channel.InstantCallChannel
import co.lorbemex.android.clean.entity.menu.channel.PstnCallChannel
import co.lorbemex.android.clean.presentation.UseCaseMainThreadExecutor
import co.lorbemex.android.clean.presentation.UseCaseThreadPoolScheduler
import co.lorbemex.android.clean.presentation.general.UjetErrorHandler
import co.lorbemex.android.clean.util.AppExecutors
import co.lorbemex.android.commons.libs.uson.Uson
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.UjetRequestListenerWrapper
import java.util.Locale
import localserver.support.SupportServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = SigningApplication::class)
class SupportCoreTest {

    private val app = RuntimeEnvironment.getApplication() as SigningApplication
    private val server = SupportServer().start()
    private val errors = ArrayList<Int>()
    private lateinit var configuration: Configuration
    private lateinit var apiManager: ApiManager

    @Before
    fun setUp() = wire(server)

    private fun wire(server: SupportServer) {
        System.setProperty(Configuration.BASE_URL_PROPERTY, server.baseUrl)
        configuration = Configuration.create(app, UjetOption.Builder().setDefaultLanguage("es").setLogLevel(3).build())
        // Wired as the library's Injection does.
        val uson = Uson.getInstance()
        val executors = AppExecutors()
        val authenticator = Authenticator(configuration.baseUrl, "device-1", UjetRequestListenerWrapper(app), uson, executors)
        val errorListener = object : UjetErrorListener {
            override fun onError(code: Int): Boolean = errors.add(code)
        }
        apiManager = ApiManager(configuration, uson, executors, authenticator, UjetErrorHandler { errorListener })
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(Configuration.BASE_URL_PROPERTY)
    }

    private fun await(done: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun companyRepository() =
        CompanyRepositoryImpl(CompanyLocalDataSource(app, Uson.getInstance()), CompanyRemoteDataSource(apiManager))

    private fun <V : UseCase.ResponseValue> callback(results: MutableList<Any>) = object : UseCase.UseCaseCallback<V> {
        override fun onSuccess(response: V) { results.add(response) }
        override fun onError() { results.add("error") }
    }

    @Test
    fun requestsCarryTheTokenTheHostSigned() {
        val results = ArrayList<Any>()
        UseCaseHandler(UseCaseThreadPoolScheduler(), UseCaseMainThreadExecutor())
            .execute(GetCompany(companyRepository()), GetCompany.RequestValues(false), callback<GetCompany.ResponseValue>(results))
        await { results.isNotEmpty() }

        assertEquals(listOf(mapOf("device_uuid" to "device-1")), app.signed)
        assertEquals(listOf("POST auth/token", "GET company"), server.requests)
        assertEquals("Bravaro Support", (results.single() as GetCompany.ResponseValue).company.name)
    }

    @Test
    fun anExpiredTokenIsSignedAgainAndTheRequestRetried() {
        server.stop()
        val shortTokens = SupportServer("/localserver/support/short-tokens.json").start()
        wire(shortTokens)
        val handler = UseCaseHandler(UseCaseThreadPoolScheduler(), UseCaseMainThreadExecutor())
        val chooser = LanguageChooser(Locale.US, configuration, companyRepository(),
            EndUserRepositoryImpl(app, Uson.getInstance()), DeviceRepositoryImpl(app, Uson.getInstance()),
            LocalRepository.getInstance(app, configuration))
        val menus = MenuRepositoryImpl(MenuLocalDataSource(app, Uson.getInstance()), MenuRemoteDataSource(apiManager))
        val results = ArrayList<Any>()
        handler.execute(GetMenus(menus, chooser), GetMenus.RequestValues(true, null, false), callback<GetMenus.ResponseValue>(results))
        await { results.isNotEmpty() }
        shortTokens.stop()

        assertEquals(listOf("Help"), (results.single() as GetMenus.ResponseValue).menus.map { it.name })
        assertEquals(listOf("POST auth/token", "GET company", "GET menus", "POST auth/token", "GET menus"), shortTokens.requests)
        assertEquals(2, app.signed.size)
        assertTrue(errors.isEmpty())
    }

    @Test
    fun refusedSigningEndsInTheErrorListener() {
        app.refuse = true
        val results = ArrayList<Any>()
        UseCaseHandler(UseCaseThreadPoolScheduler(), UseCaseMainThreadExecutor())
            .execute(GetCompany(companyRepository()), GetCompany.RequestValues(false), callback<GetCompany.ResponseValue>(results))
        await { errors.isNotEmpty() }

        assertEquals(listOf(UjetErrorCode.AUTHENTICATION_JWT_ERROR.errorCode), errors)
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun companyMenusAndLanguageAreLoadedCachedAndChosen() {
        val handler = UseCaseHandler(UseCaseThreadPoolScheduler(), UseCaseMainThreadExecutor())
        val localRepository = LocalRepository.getInstance(app, configuration)
        val chooser = { LanguageChooser(Locale.FRANCE, configuration, companyRepository(),
            EndUserRepositoryImpl(app, Uson.getInstance()), DeviceRepositoryImpl(app, Uson.getInstance()), localRepository) }
        val menus = MenuRepositoryImpl(MenuLocalDataSource(app, Uson.getInstance()), MenuRemoteDataSource(apiManager))
        val results = ArrayList<Any>()
        handler.execute(GetMenus(menus, chooser()), GetMenus.RequestValues(false, null, false), callback<GetMenus.ResponseValue>(results))
        await { results.isNotEmpty() }
        assertEquals(listOf("POST auth/token", "GET company", "GET menus"), server.requests)
        server.stop()

        // From now on the company and the menus come from the device.
        handler.execute(GetMenus(menus, chooser()), GetMenus.RequestValues(false, null, false), callback<GetMenus.ResponseValue>(results))
        handler.execute(ChooseLanguage(chooser()), ChooseLanguage.RequestValues(), callback<ChooseLanguage.ResponseValue>(results))
        await { results.size == 3 }

        val cached = results.filterIsInstance<GetMenus.ResponseValue>()[1].menus
        assertEquals(listOf("Tarjetas", "Cuenta"), cached.map { it.name })
        val lostCard = cached[0].children!![0].getChannels().forCompany(null)
        assertTrue(lostCard[0] is InstantCallChannel && lostCard[0].isAvailable())
        assertTrue(lostCard[1] is PstnCallChannel && !lostCard[1].isAvailable())
        assertEquals("es", results.filterIsInstance<ChooseLanguage.ResponseValue>().single().languageCode)

        // A language the user picks is the one chosen from then on.
        handler.execute(SaveUserPreferredLanguage(EndUserRepositoryImpl(app, Uson.getInstance())),
            SaveUserPreferredLanguage.RequestValues("fr"), callback<SaveUserPreferredLanguage.ResponseValue>(results))
        await { results.size == 4 }
        handler.execute(ChooseLanguage(chooser()), ChooseLanguage.RequestValues(), callback<ChooseLanguage.ResponseValue>(results))
        await { results.size == 5 }
        assertEquals("fr", (results[4] as ChooseLanguage.ResponseValue).languageCode)
        assertEquals("fr", localRepository.userPreferredLanguage)
    }
}
