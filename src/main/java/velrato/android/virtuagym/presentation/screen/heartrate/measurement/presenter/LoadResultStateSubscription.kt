/*
 * Suspend extension that hands graph-entry loading for the given activity to the model, so it has
 * to be called from a coroutine.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo

suspend fun HeartRateMeasurementPresenter.loadResultStateSubscription(activityInfo: ActivityInfo) =
    model.loadGraphEntries(activityInfo)
