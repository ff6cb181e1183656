package com.talredex.APIs

import android.os.Handler
import android.os.Looper
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.util.ISO8601Utils
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.text.ParsePosition
import java.util.Date

/**
 * Builds the Retrofit service. JSON keys are the PascalCase of the camelCase fields; dates are
 * ISO-8601, written in UTC with Z. The system property fer2etak.api overrides the base URL.
 */
class Fer2etak_API {

    val fer2etakService: Fer2etak_Service = Retrofit.Builder()
        .baseUrl(System.getProperty("fer2etak.api") ?: (Config.fer2etak_api + Config.api_version))
        .client(OkHttpClient.Builder().addInterceptor(MyRetrofitInterceptor()).build())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .registerTypeAdapter(Date::class.java, object : TypeAdapter<Date>() {
                override fun write(writer: JsonWriter, value: Date) {
                    writer.value(ISO8601Utils.format(value))
                }

                override fun read(reader: JsonReader): Date = ISO8601Utils.parse(reader.nextString(), ParsePosition(0))
            }.nullSafe())
            .create()))
        .build()
        .create(Fer2etak_Service::class.java)
}
