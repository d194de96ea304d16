package velrato.android.common.domain.model.club.openingperiod

/**
 * One opening period of a club on [day], from [start] to [end] (times as the api sends them, e.g. "07:00").
 */
data class ClubOpeningPeriod(val day: Int, val start: String?, val end: String?)
