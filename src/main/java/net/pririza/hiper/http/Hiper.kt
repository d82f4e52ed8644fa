package net.pririza.hiper.http

import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * A small HTTP client on HttpURLConnection: get blocks the caller, async() calls back from a thread of its
 * own.
 */
class Hiper private constructor() {

    /**
     * For a non-2xx answer, text is the error body, or "" when there is none.
     */
    class Response(val isSuccessful: Boolean, val text: String)

    /**
     * Throws when the server (or the proxy) cannot be reached; any answer, 2xx or not, is returned.
     */
    fun get(url: String, timeout: Int = 30, proxy: java.net.Proxy = java.net.Proxy.NO_PROXY): Response {
        val connection = URL(url).openConnection(proxy) as HttpURLConnection
        /**
         * timeout is in seconds and applies to connect and to read each. The default 30 gives 30
         * 000 ms.
         */
        connection.connectTimeout = timeout * 1000
        connection.readTimeout = timeout * 1000
        try {
            // responseCode sends the request; this is where an unreachable host throws.
            val isSuccessful = connection.responseCode in 200..299
            // errorStream can be null, which is why a missing body reads as "".
            val body = if (isSuccessful) connection.inputStream else connection.errorStream
            return Response(isSuccessful, body?.bufferedReader()?.use { it.readText() } ?: "")
        } finally {
            // In finally, so the connection is released also when reading throws.
            connection.disconnect()
        }
    }

    fun async() = Async(this)

    class Async(private val hiper: Hiper) {
        /**
         * Calls back exactly once; a request that failed gives a response whose isSuccessful is false.
         */
        fun get(url: String, callback: (Response) -> Unit) {
            thread {
                val response = try {
                    // Uses the default 30 s timeout and no proxy.
                    hiper.get(url)
                } catch (e: Exception) {
                    Response(false, e.toString())
                }
                // Outside the try, so an exception thrown by the callback cannot lead to a second
                // call.
                callback(response)
            }
        }
    }

    companion object {
        /**
         * One instance for the whole process; Hiper keeps no state of its own.
         */
        private val instance = Hiper()

        fun getInstance() = instance
    }
}
