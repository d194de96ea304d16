/*
 * Rx map step that casts its input to ApiResponse, calls the onError callback when the response is
 * not successful, and passes the same response on unchanged; every kind behaves alike.
 */
package profile.image

import velrato.android.common.data.api.response.ApiResponse

import rx.functions.Func1

class OnErrorFunc(val onError: () -> Unit, val kind: Int) : Func1<Any, Any> {
    override fun call(t: Any): Any = when (kind) {
        0 -> {
            val response = t as ApiResponse
            if (!response.isSuccessful()) {
                onError()
            }
            response
        }
        1 -> {
            val response = t as ApiResponse
            if (!response.isSuccessful()) {
                onError()
            }
            response
        }
        else -> {
            val response = t as ApiResponse
            if (!response.isSuccessful()) {
                onError()
            }
            response
        }
    }
}
