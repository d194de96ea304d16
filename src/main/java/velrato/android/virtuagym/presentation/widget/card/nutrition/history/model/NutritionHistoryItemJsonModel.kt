package velrato.android.virtuagym.presentation.widget.card.nutrition.history.model

import com.google.gson.annotations.SerializedName

/**
 * One day of the user's food diary as the API sends it: [date] as yyyy-MM-dd, the energy eaten and
 * the day's goal in kcal. Placeholder days (see groups.PresenterCallback kind 12) only carry a date.
 */
class NutritionHistoryItemJsonModel {
    @SerializedName("date")
    var date: String = ""

    @SerializedName("kcal")
    var kcal: Double = 0.0

    @SerializedName("kcal_goal")
    var kcalGoal: Double = 0.0

    @SerializedName("protein")
    var protein: Double = 0.0

    @SerializedName("carbs")
    var carbs: Double = 0.0

    @SerializedName("fat")
    var fat: Double = 0.0

    /** Share of the goal eaten, 0 when there is no goal; not capped at 1. */
    val goalFraction: Float
        get() = if (kcalGoal > 0) (kcal / kcalGoal).toFloat() else 0f
}
