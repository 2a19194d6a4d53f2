package io.torbetia.scribeupsdk.di.modules

import androidx.lifecycle.SavedStateHandle
import io.torbetia.scribeupsdk.data.api.S3Api
import io.torbetia.scribeupsdk.data.api.TorbeTiaApi
import io.torbetia.scribeupsdk.data.repository.JobRepository
import io.torbetia.scribeupsdk.data.repository.LoggingRepository
import io.torbetia.scribeupsdk.data.repository.SessionRepository
import io.torbetia.scribeupsdk.ui.SubscriptionManagerViewModel
import io.torbetia.scribeupsdk.ui.merchant.MerchantLoginViewModel
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.factory
import org.kodein.di.instance
import org.kodein.di.singleton
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Setting: a base URL (scheme, host and port) that the job and session calls are sent to instead
 * of the API hosts the repositories name. Null keeps those hosts.
 */
@Volatile
var apiBaseUrl: String? = null

private val apiHosts = listOf(".api.torbetia.co", ".api.vendor.example")

val networkModule = DI.Module("network") {
    bind<OkHttpClient>() with singleton {
        OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val base = apiBaseUrl?.toHttpUrl()
            if (base == null || apiHosts.none { request.url.host.endsWith(it) }) {
                chain.proceed(request)
            } else {
                val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        }.build()
    }
    bind<Retrofit>() with singleton {
        Retrofit.Builder()
            .baseUrl("https://api.torbetia.co/")
            .client(instance())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    bind<TorbeTiaApi>() with singleton { instance<Retrofit>().create(TorbeTiaApi::class.java) }
    bind<S3Api>() with singleton { instance<Retrofit>().create(S3Api::class.java) }
}

val repositoryModule = DI.Module("repository") {
    bind<JobRepository>() with singleton { JobRepository(instance()) }
    bind<SessionRepository>() with singleton { SessionRepository(instance()) }
    bind<LoggingRepository>() with singleton { LoggingRepository(instance()) }
}

val viewModelModule = DI.Module("viewModel") {
    bind<SubscriptionManagerViewModel>() with factory { handle: SavedStateHandle ->
        SubscriptionManagerViewModel(handle, instance())
    }
    bind<MerchantLoginViewModel>() with factory { handle: SavedStateHandle ->
        MerchantLoginViewModel(handle, instance(), instance(), instance())
    }
}
