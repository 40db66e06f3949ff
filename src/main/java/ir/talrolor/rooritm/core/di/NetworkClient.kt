/*
 * Builds the Gson and Retrofit setup for the API. Every request passes through headerInterceptor,
 * which reads the tokens from UserPref at call time, so logging in or out takes effect without a
 * rebuild. Responses are stored in an OkHttp disk cache.
 */
package ir.talrolor.rooritm.core.di

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import ir.talrolor.rooritm.data.local.preferences.Setting
import ir.talrolor.rooritm.data.local.preferences.UserPref
import java.io.File
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Lenient mode accepts JSON that strict parsing rejects, such as unquoted names or single-quoted
 * strings.
 */
fun getGson(): Gson = GsonBuilder().setLenient().create()

// Adds the user's token and honours the APIs' "X-Cache: 0" (always ask the server), which is not sent on.
private val headerInterceptor = Interceptor { chain ->
    val request = chain.request()
    // header() replaces any Accept value the API interface set, so every call asks for JSON.
    val builder = request.newBuilder().removeHeader("X-Cache").header("Accept", "application/json")
    // Uses token when non-empty and otherwise limitToken. For example, token "" and limitToken
    // "abc" send "Bearer abc", and with both empty no Authorization header is sent.
    UserPref.token.ifEmpty { UserPref.limitToken }.takeIf { it.isNotEmpty() }?.let {
        builder.header("Authorization", "Bearer $it")
    }
    // Reads the original request, because the builder has already dropped X-Cache. FORCE_NETWORK
    // skips any cached copy and goes to the server.
    if (request.header("X-Cache") == "0") builder.cacheControl(CacheControl.FORCE_NETWORK)
    chain.proceed(builder.build())
}

fun createBaseNetworkClient(gson: Gson): Retrofit {
    // The cache lives in the JVM temp directory and is capped at 10 × 1024 × 1024 = 10,485,760
    // bytes.
    val client = OkHttpClient.Builder()
        .cache(Cache(File(System.getProperty("java.io.tmpdir"), "rooritm-http"), 10L * 1024 * 1024))
        .addInterceptor(headerInterceptor)
        .build()
    // Setting.baseUrl is read once, here, so a later change needs a new Retrofit. Retrofit also
    // requires the URL to end with '/'. Setting.init must have run first.
    return Retrofit.Builder()
        .baseUrl(Setting.baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
}
