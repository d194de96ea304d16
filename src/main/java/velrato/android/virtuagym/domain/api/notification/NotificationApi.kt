/*
 * Retrofit definition of a single parameterless GET on the notification endpoint.
 */
package velrato.android.virtuagym.domain.api.notification

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET

/**
 * The user's in-app notifications.
 */
interface NotificationApi {

    @GET("notification")
    fun getNotifications(): Call<ResponseBody>
}
