/*
 * Sends debug events about API calls to jumbo once each call has returned. The interceptor runs
 * the request first, then looks for a CurlLogger annotation on the Retrofit method behind it;
 * without one, it records only that logging was skipped. With one, it may read the body ahead on
 * the calling thread. It then launches a coroutine on the IO dispatcher that builds the cURL
 * command, gzips it with compress, serializes the bytes with the Gson from BaseGsonParser, and
 * sends them with the URL. Failures are reported through the network communicator and as extra
 * events, and the response is returned unchanged whether or not logging succeeds.
 */
package com.zomato.commons.network.interceptors

import android.text.SpannableString
import com.google.gson.JsonParser
import com.library.zomato.jumbo2.tables.AppDebugEventsTracking
import com.zomato.commons.events.NetworkAppDebugEventsName
import com.zomato.commons.network.BaseGsonParser
import com.zomato.commons.network.CurlLogger
import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.utils.CurlBuilder
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.UnknownHostException
import java.nio.charset.Charset
import java.util.concurrent.CancellationException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation
import kotlin.text.Charsets
import kotlin.text.replace

/**
 * This interceptor logs the cURL command to jumbo.
 * @property TAG Tag passed to [BaseGsonParser.getGson].
 */
class CurlLoggerInterceptor(private val TAG: String) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response: Response = chain.proceed(request)
        // Retrofit attaches an Invocation tag that names the interface method; without that tag,
        // func is null and the else branch records NOT_ENTERED_LOGGING_FLOW.
        val func = request.tag(Invocation::class.java)?.method()
        val curlLoggerFuncAnnotation = func?.getAnnotation(CurlLogger::class.java)
        
        if (curlLoggerFuncAnnotation != null) {
            // This event goes out synchronously on the interceptor's thread, before the body is
            // read or any coroutine starts.
            AppDebugEventsTracking.builder
                .setEventName(NetworkAppDebugEventsName.API_CURL)
                .setMetaData(
                    mapOf(
                        "var1" to "ENTERED_LOGGING_FLOW",
                        "var2" to request.url.toString(),
                    )
                )
                .sendToJumbo()

            try {
                var formattedResponse: String? = null

                var jsonNotParsable = false
                // Both the annotation and the communicator must allow body logging; a null
                // communicator counts as a refusal because of the == true comparison.
                var shouldLogResponseBody = curlLoggerFuncAnnotation.shouldLogResponseBody &&
                    NetworkConfigHolder.networkCommunicator?.shouldAddResponseToCurlLogger() == true
                if (shouldLogResponseBody) {
                    try {
                        // The body is read here, before the coroutine, while the response is still
                        // open. If reading throws, formattedResponse stays null and the flag stays
                        // true, so the coroutine sends an empty string for the body.
                        formattedResponse = readResponseBody(response)
                        try {
                            @Suppress("DEPRECATION")
                            JsonParser.parseString(formattedResponse)
                        } catch (e: Exception) {
                            // Since it fails at this stage, it means that the formattedResponse is not a valid json
                            jsonNotParsable = true
                        }
                        // Only a response body that is not valid JSON is logged
                        shouldLogResponseBody = jsonNotParsable
                    } catch (e: Exception) {
                        // The wrapper class marks that the failure came from reading or parsing
                        // the body, not from compression.
                        NetworkConfigHolder.networkCommunicator?.logAndPrintException(
                            CurlLoggerResponseBodyException(e)
                        )
                    }
                }

                // The coroutine is not tied to this call, so intercept returns without waiting for
                // it. Exceptions thrown inside it reach the handler below, not the outer
                // try/catch.
                @Suppress("EXPERIMENTAL_API_USAGE")
                GlobalScope.launch(
                    Dispatchers.IO + object : AbstractCoroutineContextElement(CoroutineExceptionHandler) , CoroutineExceptionHandler {
                        override fun handleException(
                            context: CoroutineContext,
                            exception: Throwable
                        ) {
                            // Cancellation and unknown-host failures are ignored. Any other
                            // failure is logged and sent as an EXCEPTION_COROUTINE event with its
                            // stack trace and a freshly built cURL command.
                            if (exception !is CancellationException && exception !is UnknownHostException) {
                                NetworkConfigHolder.networkCommunicator?.logAndPrintException(exception)
                                val curlCommand = CurlBuilder(request).build()
                                AppDebugEventsTracking.builder
                                    .setEventName(NetworkAppDebugEventsName.API_CURL)
                                    .setMetaData(
                                        mapOf(
                                            "var1" to "EXCEPTION_COROUTINE",
                                            "var2" to request.url.toString(),
                                            "var3" to exception.stackTraceToString(),
                                            "var4" to curlCommand
                                        )
                                    )
                                    .sendToJumbo()
                            }
                        }
                    }
                ) {
                    AppDebugEventsTracking.builder
                        .setEventName(NetworkAppDebugEventsName.API_CURL)
                        .setMetaData(
                            mapOf(
                                "var1" to "ENTERED_LOGGING_FLOW_MECHANISM",
                                "var2" to request.url.toString(),
                            )
                        )
                        .sendToJumbo()
                    val curlCommand = CurlBuilder(request).build()
                    val compressedData = compress(curlCommand)
                    // compress returns null after logging its own failure; in that case the
                    // uncompressed cURL command is sent under COMPRESSED_DATA_NULL instead.
                    if (compressedData != null) {
                        // Gson writes the byte array as a JSON array of numbers.
                        val compressedCurlCommand = BaseGsonParser.getGson(TAG).toJson(compressedData)
                        // The result is "" when body logging is off or the body is empty, and the
                        // serialized gzip bytes otherwise. It is null if compression throws, and
                        // toString then puts the text "null" into var3.
                        val compressedApiResponse = try {
                            if (shouldLogResponseBody) {
                                if (formattedResponse.isNullOrEmpty()) {
                                    ""
                                } else {
                                    // Every newline, tab and space is removed, including those
                                    // inside string values, so "a b\n" becomes "ab" before
                                    // compression.
                                    formattedResponse = formattedResponse?.replace("\n", "")?.replace("\t", "")?.replace(" ", "")
                                    // The cast holds because the isNullOrEmpty check above has
                                    // already ruled out null.
                                    val tempCompressedData = compress(formattedResponse as String)
                                    BaseGsonParser.getGson(TAG).toJson(tempCompressedData)
                                }
                            } else {
                                ""
                            }
                        } catch (e: Exception) {
                            NetworkConfigHolder.networkCommunicator?.logAndPrintException(
                                CurlLoggerResponseCompressionException(e)
                            )
                            null
                        }
                        AppDebugEventsTracking.builder
                            .setEventName(NetworkAppDebugEventsName.API_CURL)
                            .setMetaData(
                                mapOf(
                                    "var1" to compressedCurlCommand,
                                    "var2" to request.url.toString(),
                                    "var3" to compressedApiResponse.toString(),
                                )
                            )
                            .sendToJumbo()
                    } else {
                        AppDebugEventsTracking.builder
                            .setEventName(NetworkAppDebugEventsName.API_CURL)
                            .setMetaData(
                                mapOf(
                                    "var1" to "COMPRESSED_DATA_NULL",
                                    "var2" to request.url.toString(),
                                    "var3" to curlCommand
                                )
                            )
                            .sendToJumbo()
                    }
                }
            } catch (e: Throwable) {
                // This catch covers failures thrown on the interceptor's thread while setting up
                // logging. It uses the same filter as the coroutine handler but sends
                // OUTER_CATCH_BLOCK.
                if (e !is CancellationException && e !is UnknownHostException) {
                    NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
                    AppDebugEventsTracking.builder
                        .setEventName(NetworkAppDebugEventsName.API_CURL)
                        .setMetaData(
                            mapOf(
                                "var1" to "OUTER_CATCH_BLOCK",
                                "var2" to request.url.toString(),
                                "var3" to e.stackTraceToString(),
                            )
                        )
                        .sendToJumbo()
                }
            }
        } else {
            AppDebugEventsTracking.builder
                .setEventName(NetworkAppDebugEventsName.API_CURL)
                .setMetaData(
                    mapOf(
                        "var1" to "NOT_ENTERED_LOGGING_FLOW",
                        "var2" to request.url.toString()
                    )
                )
                .sendToJumbo()
        }
        return response
    }

    companion object {
        /**
         * request(Long.MAX_VALUE) buffers the body up to its end, and reading from a clone of the
         * buffer leaves the original bytes in place, so the caller can still consume the body. The
         * text is decoded with the platform default charset, not the response's declared one. A
         * null body gives "".
         */
        fun readResponseBody(response: Response): String {
            val source = response.body?.source()
            source?.request(Long.MAX_VALUE)
            val buffer = source?.buffer
            val responseBody = buffer?.clone()?.readString(Charset.defaultCharset()) ?: ""
            return SpannableString(responseBody).toString()
        }
    }

    /**
     * Gzips the UTF-8 bytes of data. data.length is only the initial capacity hint. gos must be
     * closed before toByteArray so the gzip trailer is written; reading earlier would give
     * truncated output. On any Throwable, the error is logged and null is returned.
     */
    fun compress(data: String): ByteArray? {
        var os: ByteArrayOutputStream? = null
        var gos: GZIPOutputStream? = null
        try {
            os = ByteArrayOutputStream(data.length)
            gos = GZIPOutputStream(os)
            gos.write(data.toByteArray(Charsets.UTF_8))
            gos.close()
            val compressed = os.toByteArray()
            os.close()
            return compressed
        } catch (e: Throwable) {
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
        } finally {
            // These streams are closed again here so that they are released even when an earlier
            // step threw.
            try {
                os?.close()
                gos?.close()
            } catch (e: Throwable) {
                NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
            }
        }
        return null
    }

    /**
     * Reverses compress, but readLine drops line terminators, so a string compressed as "a\nb"
     * comes back as "ab". On any failure, the error is logged and "" is returned, which cannot be
     * told apart from empty input.
     */
    fun decompress(compressed: ByteArray): String {
        var gis: GZIPInputStream? = null
        var bis: ByteArrayInputStream? = null
        var br: BufferedReader? = null
        try {
            bis = ByteArrayInputStream(compressed)
            gis = GZIPInputStream(bis)
            br = BufferedReader(InputStreamReader(gis, "UTF-8"))
            val sb = StringBuilder()
            var line: String?
            while (br.readLine().also { line = it } != null) {
                sb.append(line)
            }
            br.close()
            gis.close()
            bis.close()
            return sb.toString()
        } catch (e: Throwable) {
            NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
        } finally {
            try {
                br?.close()
                gis?.close()
                bis?.close()
            } catch (e: Throwable) {
                NetworkConfigHolder.networkCommunicator?.logAndPrintException(e)
            }
        }
        return ""
    }

    /**
     * Wraps a failure while reading or parsing the body, keeping the original as its cause.
     */
    internal class CurlLoggerResponseBodyException(e: Throwable) : Exception(e)

    /**
     * Wraps a failure while compressing the response body inside the coroutine, keeping the
     * original as its cause.
     */
    internal class CurlLoggerResponseCompressionException(e: Throwable) : Exception(e)
}
