/*
 * Suspend extension that parses the raw heart rates, saves them with the stored activity, then
 * reports the save and closes the view.
 */
package velrato.android.virtuagym.presentation.screen.heartrate.measurement.presenter

suspend fun HeartRateMeasurementPresenter.saveMeasurement() {
    val rawHeartRates = heartRateJsonParser.fromJson(view.rawHeartRateData)
    model.save(activityInformation, rawHeartRates)
    view.showSaved(activityInformation)
    view.close()
}
