/*
 * Writes the custom_home_screen_settings table. Each call builds a one-off
 * AsyncDatabaseTransaction, whose perform holds the write, and executes it at once.
 */
package velrato.android.common.domain.db.customhomescreensettings

import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import rx.Single
import javax.inject.Inject

class CustomHomeScreenSettingsDataMapper @Inject constructor() : DataMapper() {

    private val mapper = CustomHomeScreenSettingsMapper()

    /**
     * Stores the settings, replacing the club's earlier row.
     */
    fun replace(settings: CustomHomeScreenSettings): Single<Int> = object : AsyncDatabaseTransaction() {
        // A one-element list lets the shared replaceAll helper do the write; its count is the
        // Single's value.
        override fun perform(): Int = replaceAll(CustomHomeScreenSettingsRepository.TABLE, listOf(mapper.toContentValues(settings)))
    }.execute()

    fun deleteAll(): Single<Int> = object : AsyncDatabaseTransaction() {
        // A null where clause removes the settings of all clubs, not just one.
        override fun perform(): Int = database.delete(CustomHomeScreenSettingsRepository.TABLE, null, null)
    }.execute()
}
