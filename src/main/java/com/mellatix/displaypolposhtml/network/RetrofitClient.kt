/*
 * Builds one shared Retrofit service whose calls all pass through a logging interceptor. On first
 * use of the object, the base URL comes from the native library, then the OkHttp client, Retrofit
 * instance and apiService are built in declaration order. Each request, response and network
 * failure is summarised into DebugLogManager under the "API" source.
 */
package com.mellatix.displaypolposhtml.network

import com.mellatix.displaypolposhtml.utils.DebugLogManager
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitClient {

    private const val TAG = "RetrofitClient"
    private const val SOURCE = "API"
    /**
     * The request preview is cut by characters after UTF-8 decoding, and the response preview by
     * bytes through peekBody.
     */
    private const val MAX_BODY_BYTES = 4 * 1024L  // log up to 4 KB of each body

    /** Logs every request/response (method, URL, status, timing, body preview). */
    class LoggingInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val startNs = System.nanoTime()

            // Capture request body
            val reqBodyStr = runCatching {
                // The body is copied into a separate Buffer. Any failure while writing it only
                // yields an empty preview and does not break the call.
                val requestBody = request.body
                if (requestBody != null) {
                    val buf = Buffer()
                    requestBody.writeTo(buf)
                    buf.readUtf8().take(MAX_BODY_BYTES.toInt())
                } else ""
            }.getOrDefault("")

            val reqLine = buildString {
                append("--> ").append(request.method).append(' ').append(request.url)
                if (reqBodyStr.isNotEmpty()) append("\nbody: ").append(reqBodyStr)
            }
            DebugLogManager.addEntry(SOURCE, reqLine)

            // On a network failure the elapsed time is logged and the same throwable is rethrown,
            // so callers still see the original error.
            val response = try {
                chain.proceed(request)
            } catch (t: Throwable) {
                val tookMs = (System.nanoTime() - startNs) / 1_000_000
                DebugLogManager.addEntry(SOURCE, "<-- FAILED ${request.method} ${request.url} (${tookMs}ms): ${t.message}")
                throw t
            }

            // Integer division truncates, so 2_700_000 ns gives 2 ms.
            val tookMs = (System.nanoTime() - startNs) / 1_000_000
            // peekBody copies at most 4 KB without consuming the stream, so the caller can still
            // read the full body.
            val respBodyStr = runCatching { response.peekBody(MAX_BODY_BYTES).string() }.getOrDefault("")

            val respLine = buildString {
                append("<-- ").append(response.code).append(' ').append(response.message.ifBlank { "" })
                append(' ').append(request.url).append(" (").append(tookMs).append("ms)")
                if (respBodyStr.isNotEmpty()) append("\nbody: ").append(respBodyStr)
            }
            DebugLogManager.addEntry(SOURCE, respLine)
            return response
        }
    }

    // Base URL is read from native code at runtime — see NativeConfig.
    val baseUrl: String = NativeConfig.nativeBaseUrl()

    private val loggingInterceptor = LoggingInterceptor()

    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(loggingInterceptor)
        .connectTimeout(120, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .callTimeout(120, TimeUnit.SECONDS)
        .build()

    /**
     * Object properties initialise top to bottom, so this must stay after baseUrl and
     * okHttpClient. Scalars is registered first, so String and primitive bodies use it and other
     * types fall through to Gson.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val apiService: RequestInterface = retrofit.create(RequestInterface::class.java)
}
