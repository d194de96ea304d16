package velrato.android.virtuagym.presentation.screen.club.finder.view.list

import android.graphics.Color
import velrato.android.common.domain.api.club.jsonmodel.ClubV1JsonModel
import java.util.Calendar

/** A club in the finder's list: logo, colour, name, address and today's opening hours. */
class PrideRelListItem(@JvmField val jsonModel: ClubV1JsonModel) {

    @JvmField
    val clubName: String? = jsonModel.name

    @JvmField
    val clubAddress: String? = jsonModel.formatted_address

    @JvmField
    val clubLogoUrl: String? = jsonModel.logo

    @JvmField
    val clubLogoSmallUrl: String? = jsonModel.print_logo

    /** The club's light gradient colour; white when the club has none or an unreadable one. */
    @JvmField
    val backgroundColor: Int = try {
        Color.parseColor("#" + jsonModel.gradient_light)
    } catch (e: RuntimeException) {
        Color.WHITE
    }

    @JvmField
    val clubOpeningHours = OpeningHours(jsonModel)

    /** The opening periods by day of the week (1 is Monday, 7 is Sunday). */
    class OpeningHours(jsonModel: ClubV1JsonModel) {

        @JvmField
        val weekdays: Map<Int, List<String>> = jsonModel.opening_periods
            .groupBy({ it.day }, { "${it.start ?: ""} - ${it.end ?: ""}" })

        /** Today's periods joined, or an empty text when the club is closed today. */
        fun getOpeningHoursToday(): String {
            val today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
            return weekdays[today]?.joinToString(", ") ?: ""
        }
    }
}
