package com.dalratix.docv.capturesdk.common.network.transport

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.ModuleData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The capture server's base URL is the setting `dalratix.docv.baseUrl` (a system property).
 */
class RetrofitClient(baseUrl: String = System.getProperty(BASE_URL_SETTING) ?: DEFAULT_BASE_URL) {

    /**
     * The classes with a generated adapter in the tree use it; the others are read by reflection.
     * ModuleData is written as the subclass it is.
     */
    private val moshi: Moshi = Moshi.Builder()
        .add { type, _, moshi ->
            if (type != ModuleData::class.java) null else object : JsonAdapter<ModuleData>() {
                override fun fromJson(reader: JsonReader): ModuleData? = throw UnsupportedOperationException()
                override fun toJson(writer: JsonWriter, value: ModuleData?) {
                    if (value == null) writer.nullValue() else moshi.adapter(value.javaClass).toJson(writer, value)
                }
            }
        }
        .add(KotlinJsonAdapterFactory())
        .build()

    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    private fun retrofit(url: String) = Retrofit.Builder()
        .baseUrl(url)
        .client(client)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    val stepUpRetrofit: Retrofit = retrofit(baseUrl)
    val uploadRetrofit: Retrofit = retrofit(baseUrl)
    val mixPanelRetrofit: Retrofit = retrofit(baseUrl)

    companion object {
        const val BASE_URL_SETTING = "dalratix.docv.baseUrl"
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/"
    }
}
