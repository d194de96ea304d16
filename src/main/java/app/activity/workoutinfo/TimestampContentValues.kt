package app.activity.workoutinfo

import android.content.ContentValues
import velrato.android.common.data.unit.Timestamp

object TimestampContentValues {

    /** Stores the timestamp's epoch millis under [key], as the cursor mappers read it back. */
    fun put(timestamp: Timestamp, values: ContentValues, key: String) {
        values.put(key, timestamp.getMillis())
    }
}
