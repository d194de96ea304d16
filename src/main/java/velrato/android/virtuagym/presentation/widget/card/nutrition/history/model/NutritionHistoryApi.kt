package velrato.android.virtuagym.presentation.widget.card.nutrition.history.model

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The user's food diary per day; users without food access get status 420. */
interface NutritionHistoryApi {

    @GET("user/current/food/history")
    fun getHistory(@Query("days") days: Int): Call<ResponseBody>
}
