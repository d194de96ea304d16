package velrato.android.features.habits.domain.sync

import velrato.android.common.domain.api.habit.jsonmodel.HabitJsonModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The habit service of the backend.
 */
interface HabitApi {

    @GET("habits")
    suspend fun getHabits(@Query("user_id") userId: Long): List<HabitJsonModel>

    /** Creates or replaces the habit with this guid. */
    @PUT("habits/{guid}")
    suspend fun putHabit(@Path("guid") guid: String, @Body body: HabitJsonModel): HabitJsonModel
}
