package velrato.android.common.domain.model.club.feature

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/**
 * Maps rows of the club_feature table (club_id, feature, enabled) to [ClubFeature]s and back.
 * A row whose feature key is unknown to this app version maps to null.
 */
class ClubFeatureMapper @Inject constructor() : Mapper(), Mapper.CursorMapper, Mapper.ContentValuesMapper<ClubFeature> {

    override fun fromCursor(cursor: Cursor): ClubFeature? {
        val option = ClubFeatureOption.fromKey(CursorHelper.getString(cursor, "feature")) ?: return null
        return ClubFeature(
            CursorHelper.getLong(cursor, "club_id"),
            option,
            CursorHelper.getBoolean(cursor, "enabled")
        )
    }

    override fun toContentValues(clubFeature: ClubFeature): ContentValues {
        val values = ContentValues()
        values.put("club_id", clubFeature.clubId)
        values.put("feature", clubFeature.clubFeatureOption.key)
        values.put("enabled", if (clubFeature.isEnabled) 1 else 0)
        return values
    }

    /**
     * The features of one club, filled option by option while a club is parsed.
     */
    inner class ClubFeatureList(val clubId: Number) : ArrayList<ClubFeature>() {

        fun add(option: ClubFeatureOption, enabled: Boolean): Boolean {
            return add(ClubFeature(clubId.toLong(), option, enabled))
        }
    }
}
