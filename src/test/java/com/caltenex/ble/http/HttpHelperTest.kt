/*
 * Starts the test backend on port 18080, runs a GET to a path it does not serve and a multipart
 * request to the image endpoint, and collects each response code that reaches onFailure. Both
 * runnables run synchronously on the test thread. The list must equal [404, 401] in that order,
 * which holds only if each run() reports its failure before it returns.
 */
package com.caltenex.ble.http

import backend.BackendServer
import com.caltenex.ble.http.callback.HttpCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The watch SDK's HTTP helper: failed GET and multipart calls reach onFailure with the server's status. */
@RunWith(RobolectricTestRunner::class)
class HttpHelperTest {

    @After
    fun close() = BackendServer.stop()

    @Test
    fun failuresCarryTheStatus() {
        BackendServer.start(18080)
        val codes = mutableListOf<Int>()
        val callback = object : HttpCallback<String>() {
            override fun parseResponse(response: HttpResponse) = ""
            override fun onSuccess(result: String) {}
            override fun onFailure(response: HttpResponse) {
                codes += response.responseCode
            }
        }
        GetRequestRunnable().apply { url = "http://127.0.0.1:18080/nothing"; target = RequestTarget(); this.callback = callback }.run()
        MultipartRequestRunnable().apply { url = "http://127.0.0.1:18080/api/v1/image"; this.callback = callback }.run()
        assertEquals(listOf(404, 401), codes)
    }
}
