/*
 * Shows a numeric dialog for one body metric, prefilled from an existing reading or from the
 * user's weight, and saves the value the user confirms. On OK it builds a metric, logs an
 * analytics event and inserts it through the data mapper. When the insert's Single succeeds it
 * publishes an overview update via SaveAsNewBodyMetricForDaySubscription and notifies the caller's
 * listener. If the saved metric is the active user's weight, it then refreshes the stored user
 * weight. All injected fields must be set before showValueDialog runs, and each save subscription
 * is kept in subscriptions.
 */
package velrato.android.common.presentation.widget.card.progress.presenter

import android.app.Dialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.domain.model.bodymetric.BodyMetricFactory
import velrato.android.common.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.common.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.progress.detail.model.ProgressTrackerDetailInteractor
import velrato.android.common.presentation.progress.detail.view.BodyMetricDialogFactory
import velrato.android.common.presentation.progress.overview.ProgressOverviewBus
import velrato.android.common.presentation.widget.dialog.ValueFloatDialog
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.Single
import rx.subscriptions.CompositeSubscription

class BodyMetricDialogPresenter @Inject constructor() : Presenter() {
    @Inject
    lateinit var bodyMetricFactory: BodyMetricFactory

    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor

    @Inject
    lateinit var progressTrackerBus: ProgressOverviewBus

    @Inject
    lateinit var detailInteractor: ProgressTrackerDetailInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var bodyMetricDialogFactory: BodyMetricDialogFactory

    private var listener: Listener? = null

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    @Inject
    lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

    /**
     * Key that selects the weight prefill, gates the user-weight refresh and is used to query the
     * latest weight reading.
     */
    private val weightMetricKey = "weight"

    /**
     * Collects every save subscription started from the OK handler.
     */
    val subscriptions = CompositeSubscription()

    interface Listener {
        fun onBodyMetricSaved()
    }

    /**
     * Reads the newest logged weight metric; if there is none, the stored user weight is left
     * unchanged, otherwise it takes the metric's userId and value with the current weightUnit.
     */
    private suspend fun updateUserPrefsWithLatestLoggedWeight() {
        val latestWeightMetric = detailInteractor.getLatestBodyMetric(weightMetricKey)

        if (latestWeightMetric != null) {
            userDetails.weight = UserWeight(
                latestWeightMetric.userId,
                latestWeightMetric.value,
                userDetails.weightUnit
            )
        }
    }

    /**
     * Opens the dialog for bodyMetricDefinition; timestamp may be null, in which case a reference
     * timestamp is taken at OK time.
     */
    @Suppress("ComplexMethod", "NestedBlockDepth")
    fun showValueDialog(bodyMetricDefinition: BodyMetricDefinition, bodyMetric: BodyMetric?, timestamp: Timestamp?, listener: Listener) {
        try {
            // Stored before the factory call, so it is set even when the definition is rejected
            // and no dialog appears.
            this.listener = listener
            val dialog = bodyMetricDialogFactory.create(bodyMetricDefinition)

            // Prefill has three cases: an existing metric is converted to display units, a missing
            // weight falls back to the user's weight, and any other missing metric gets no initial
            // value.
            if (bodyMetric != null) {
                dialog.setInitialValue(bodyMetricUnitSystemConverter.convertToDisplayValue(bodyMetric, bodyMetricDefinition))
            } else if (bodyMetricDefinition.key == weightMetricKey) {
                dialog.setInitialValue(
                    if (userDetails.hasLocalCoachClient()) {
                        // For a local coach client the weight comes from preferences; a missing
                        // key yields NaN as the raw value.
                        Weight(
                            VelratoAppBase.prefs.preferences.getFloat("selected_coach_client.weight", Float.NaN),
                            userDetails.weightUnit
                        ).value
                    } else {
                        userDetails.weight.value
                    })
            }

            dialog.setListener(object : OkCancelDialog.Listener {
                override fun onCancelClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }

                override fun onOkClicked(dialog: Dialog?) {
                    if (dialog != null) {
                        // Assumes the dialog handed back is the ValueFloatDialog built by the
                        // factory.
                        val newValue = (dialog as ValueFloatDialog).value
                        val newTimestamp = timestamp ?: Timestamp.getClampedReferenceTimestamp()
                        var saveObservable: Single<Int>
                        // One try covers metric creation, analytics and the insert call, so a
                        // throw in any of them skips the insert.
                        try {
                            val newBodyMetric = bodyMetricFactory.create(bodyMetricDefinition, newValue, newTimestamp, true)
                            val parameterBuilder = AnalyticsParameterBuilder()
                            with(parameterBuilder) {
                                add(AnalyticsParameterEvent.CONTENT_NAME, newBodyMetric.type)
                                add(AnalyticsParameterEvent.SOURCE, "manual_input")
                            }
                            analyticsInteractor.logEvent(AnalyticsEvent.ACTION_ADD_BODY_METRIC_MEASUREMENT, parameterBuilder)

                            saveObservable = bodyMetricDataMapper.insert(newBodyMetric)
                        } catch (e: Exception) {
                            Logger.logException(e)
                            // On failure the subscriber still runs, receiving 0, so the bus update
                            // and listener call happen even though nothing was stored.
                            saveObservable = Single.just(0)
                        }

                        // The listener hears of the save once it is stored, so what it reloads holds the new value.
                        subscriptions.add(
                            saveObservable.applySchedulers().subscribeOnSuccess { saved ->
                                SaveAsNewBodyMetricForDaySubscription(this@BodyMetricDialogPresenter)(saved)
                                listener.onBodyMetricSaved()

                                // when a weight is saved for the active user, the stored user weight
                                // is refreshed with the latest logged one
                                if (userDetails.activeUserId == userDetails.userId
                                    && bodyMetricDefinition.key == weightMetricKey) {

                                    // The refresh runs once the insert has stored the new row.
                                    presenterScope().launch {
                                        updateUserPrefsWithLatestLoggedWeight()
                                    }
                                }
                            }
                        )

                    }

                    // Closes the dialog at once, without waiting for the asynchronous save to
                    // finish.
                    dialog?.dismiss()
                }
            })

            dialog.show()
        } catch (e: BodyMetricDialogFactory.InvalidBodyMetricDefinition) {
            // An invalid definition prints its stack trace and shows no dialog, and the listener
            // is never called.
            e.printStackTrace()
        }
    }
}
