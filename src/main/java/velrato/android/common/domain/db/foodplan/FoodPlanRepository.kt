package velrato.android.common.domain.db.foodplan

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import rx.Single
import javax.inject.Inject

class FoodPlanRepository @Inject constructor() : Repository<FoodPlan>() {

    @Inject
    lateinit var mapper: FoodPlanMapper

    /**
     * The user's plans changed on the device and not yet sent.
     */
    fun findUnsynced(userId: Int): Single<List<FoodPlan>> =
            selectWith(SqlQueryBuilder().selectAll().from(TABLE)
                    .where("user_id").isEqualTo(userId)
                    .and("dirty").isEqualTo(1)
                    .build(), mapper)

    /**
     * The user's plan that started last, or null when there is none.
     */
    fun findLatest(userId: Int): Single<FoodPlan?> =
            selectFirstWith(SqlQueryBuilder().selectAll().from(TABLE)
                    .where("user_id").isEqualTo(userId)
                    .orderBy("start_date DESC")
                    .limit(1)
                    .build(), mapper)

    companion object {
        const val TABLE = "food_plan"
    }
}
