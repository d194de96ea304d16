package velrato.android.features.vod.domain.db

/**
 * The downloaded on-demand videos, one row per video holding the video's JSON as the API sent it.
 */
object VideoOnDemandTable {
    const val TABLE = "video_on_demand"
    const val VIDEO_ID = "video_id"
    const val JSON = "json"

    const val CREATE_TABLE = "CREATE TABLE $TABLE (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "$VIDEO_ID INTEGER UNIQUE, " +
            "$JSON TEXT)"
}
