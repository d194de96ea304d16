package velrato.android.features.zallafen.domain.model.jstyle.common.response.model

/**
 * Collects the fields of an [ActivityForDay] while its packet is decoded; [month] is 0-based.
 */
class ActivityForDayBuilder {
    var daysAgo: Byte = 0
    var year: Int = 0
    var month: Int = 0
    var dayOfMonth: Int = 0
    var totalSteps: Int = 0
    var durationMinutes: Int = 0
    var calories: Int = 0
    var distanceKm: Float = 0f
}
