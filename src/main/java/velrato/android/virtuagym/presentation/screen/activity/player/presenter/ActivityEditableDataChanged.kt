/*
 * Saves the edited activity data and, once that save has been awaited, reloads the activity infos
 * through the controls presenter.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.extensions.awaitSingle

suspend fun ActivityPlayerPresenter.onActivityEditableDataChanged(editableData: ActivityEditableData) {
    editableDataSaveInteractor.save(editableData)
        .awaitSingle()
    loadActivityInfos()
}
