/*
 * Wraps Retrofit calls for repositories. getResult turns one call into a CustomResult: success
 * with the body, error with parsed server errors, or failed when the call throws. callApi repeats
 * getResult inside a Flow, waiting longer between attempts. parseErrorModel decodes error bodies
 * with the Gson from Koin and also broadcasts an HTTP 503 on RxBus, so BaseActivity can show its
 * dialog.
 */
package ir.talrolor.rooritm.core.base

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

import ir.talrolor.rooritm.R
import ir.talrolor.rooritm.core.rxbus.RxBus
import ir.talrolor.rooritm.core.rxbus.RxEvent
import ir.talrolor.rooritm.data.GeneralErrorMessagesItemModel
import ir.talrolor.rooritm.data.GeneralErrorModel
import ir.talrolor.rooritm.global.GlobalFunction

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

import org.koin.java.KoinJavaComponent.inject

import retrofit2.Response

abstract class BaseDataSource(val context: Context) {

    /**
     * A null body on a successful response still counts as success. Any exception from the call
     * becomes failed instead of propagating.
     */
    internal suspend fun <T> getResult(call:suspend () -> Response<T>): CustomResult<out T> {
        try {
            val response = call()
            if (response.isSuccessful) {
                val body = response.body()
                return CustomResult.success(body)

            }
            return CustomResult.error(parseErrorModel(response))

        } catch (e: Exception) {
            e.printStackTrace()
            logE(
                " call Api crashed - Exception happened in BaseDataSource.kt:27 -> \n\n" +
                        "======================================\\/========================================= \n" +
                        " $e \n " +
                        " ====================================/\\======================================="
            )
            // A missing network is reported as code 1001 with a localized message. Otherwise the
            // exception's message is used, or its text when the message is null.
            return if (!GlobalFunction.instance.isNetworkAvailable()) {
                CustomResult.failed(
                    CustomResult.FailedMessage(
                        context.getString(R.string.error_network_connection),
                        1001
                    )
                )
            } else {
                CustomResult.failed(CustomResult.FailedMessage(e.message ?: e.toString()))
            }
        }
    }


    private fun <T> parseErrorModel(response: Response<T>): MutableList<GeneralErrorModel> {
        // Resolved lazily from Koin on first use below, so Koin must already be started.
        val gson by inject<Gson>(Gson::class.java)

        if (response.code() == 503){
            Log.e("503_ERROR", "Error")
            RxBus.publish(RxEvent.GeneralEvent("", "ir.talrolor.rooritm.503_error"))
        }

        val errorType = object : TypeToken<BaseApiModel<*, *>>() {}.type
        val errorResponse = try {
            // string() reads the body stream, so it can be consumed only once per response. Gson
            // returns null for a null input.
            gson.fromJson<BaseApiModel<*, *>?>(response.errorBody()?.string(), errorType)
        } catch (e: JsonParseException) {
            null // an empty or non-JSON body, such as a proxy's HTML error page
        }

        val errorArray = ArrayList<GeneralErrorModel>()

        // With no parsed errors, one entry with an empty first field and the localized server
        // error text is returned, so callers always get at least one message.
        if (errorResponse?.errors.isNullOrEmpty()) {
            errorArray.add(
                GeneralErrorModel(
                    "", arrayListOf(
                        GeneralErrorMessagesItemModel(
                            context.getString(R.string.server_error)
                        )
                    )
                )
            )

        } else {
            // The assertion holds because isNullOrEmpty was false.
            errorArray.addAll(errorResponse!!.errors)
        }

        return errorArray
    }

    fun logD(where: String) {
        Log.d("aar BaseDataSource ", where)
    }

    /**
     * Writes the message between a start marker and an end marker as three separate error log
     * entries.
     */
    fun logE(where: String) {
        Log.e(
            "BaseDataSource",
            "\n ------------------ Start ------------------\n----------------"
        )
        Log.e("BaseDataSource ", where)
        Log.e("BaseDataSource ", "\n ------------------ End ------------------\n----------------")
    }

    // Retries with a growing delay; stops after success, an error response, a connection failure or a 404
    internal fun <T> callApi(block: suspend () -> Response<T>) = callApi(call = block)

    internal fun <T> callApi(
        times: Int = 2,
        initialDelay: Long = 100, // 0.1 second
        maxDelay: Long = 10000,    // 10 second
        factor: Double = 2.0,
        call: suspend () -> Response<T>
    ): Flow<CustomResult<T>> = flow {
        // With the defaults, the call runs at most twice: attempt, wait 100 ms, attempt, wait 200
        // ms. Each wait doubles the last and is capped at maxDelay.
        var currentDelay = initialDelay
        var remaining = times
        while (remaining-- > 0) {
            getResult(call).let { response ->
                when (response.status) {
                    CustomResult.Status.SUCCESS -> {
                        try {
                            emit(CustomResult.success(response.data))
                        } catch (e: Exception) {
                            logE("callApi - emit - CustomResult.Status.SUCCESS Exception: $e")
                            e.printStackTrace()
                            throw e // the collector's failure is its own
                        }
                        return@flow
                    }
                    CustomResult.Status.FAILD -> {
                        // Every failed attempt is emitted, so a collector may get a failure before
                        // a later success.
                        emit(response)
                        if (response.connectionError) return@flow
                        // This 404 is the failed message's code, not an HTTP status, because
                        // non-success responses arrive as ERROR.
                        if (response.failedMessage?.code?.toString() == "404") return@flow
                    }
                    CustomResult.Status.ERROR -> {
                        emit(response)
                        return@flow
                    }
                    else -> {
                    }
                }
                // Any other status emits nothing and falls through to the wait and another
                // attempt.
                delay(currentDelay)
                currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
            }
        }
    }

}
