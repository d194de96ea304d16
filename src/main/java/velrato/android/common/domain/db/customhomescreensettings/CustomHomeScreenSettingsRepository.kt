/*
 * Reads a club's home screen settings from the table CustomHomeScreenSettingsDataMapper writes. It
 * takes the first matching row through the injected mapper. The query has no ORDER BY, so if rows
 * share a club_id, the one returned is whichever the database yields first.
 */
package velrato.android.common.domain.db.customhomescreensettings

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import rx.Single
import javax.inject.Inject

class CustomHomeScreenSettingsRepository @Inject constructor() : Repository<CustomHomeScreenSettings>() {

    @Inject
    lateinit var mapper: CustomHomeScreenSettingsMapper

    /**
     * The stored settings of [clubId], or null when the club has none.
     */
    fun getForClub(clubId: Long): Single<CustomHomeScreenSettings?> =
            selectFirstWith(SqlQueryBuilder().selectAll().from(TABLE).where("club_id").isEqualTo(clubId).build(), mapper)

    companion object {
        const val TABLE = "custom_home_screen_settings"
    }
}
