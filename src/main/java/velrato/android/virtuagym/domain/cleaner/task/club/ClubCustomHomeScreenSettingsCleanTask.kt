/*
 * Deletes the stored custom home screen settings of every club in one deleteAll call and suspends
 * until the deletion has finished.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.common.domain.cleaner.task.RepoCleanTask
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper
import velrato.android.common.extensions.await
import javax.inject.Inject

class ClubCustomHomeScreenSettingsCleanTask @Inject constructor() : RepoCleanTask() {

    @Inject
    lateinit var customHomeScreenSettingsDataMapper: CustomHomeScreenSettingsDataMapper

    override suspend fun clean() {
        customHomeScreenSettingsDataMapper.deleteAll().await()
    }
}
