/*
 * Decides which entries the home screen's floating navigation button offers, based on the club's
 * feature flags, whether the user has coaching features, and whether either heart rate device type
 * is supported. All collaborators are field-injected, so they must be set before getAvailableItems
 * is called. loadFabState uses none of them. The isDisabled flag is shared by both methods: it
 * makes loadFabState return a ready result and removes the QR scanner from the list.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.model

import android.content.Context
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.features.zallafen.domain.model.jstyle.device.go.ZallaFenGo
import velrato.android.features.zallafen.domain.model.pulse.ZallaFenPulse
import javax.inject.Inject
import rx.Single

class NavigationFabInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var zallaFenGo: ZallaFenGo
    @Inject
    lateinit var zallaFenPulse: ZallaFenPulse
    @Inject
    lateinit var context: Context

    /**
     * When true, loadFabState returns an already-completed Single and getAvailableItems drops
     * QR_SCANNER.
     */
    var isDisabled = false

    /**
     * Both branches emit a null success. The disabled branch returns a prebuilt Single, while the
     * other branch emits separately for each subscriber.
     */
    fun loadFabState(): Single<Void?> {
        if (isDisabled) {
            return Single.just(null)
        }

        return Single.create<Void?> { singleSubscriber ->
            singleSubscriber.onSuccess(null)
        }
    }

    /**
     * The flows the navigation button offers for what the club has switched on, in menu order;
     * the heart rate entry needs a supported heart rate device.
     */
    fun getAvailableItems(): List<NavigationItem> {
        val items = mutableListOf<NavigationItem>()
        // hasCoachingFeatures also hides NUTRITION and QR_SCANNER. For example, a coaching user in
        // a club with schedule and nutrition enabled sees neither entry.
        if (clubFeatures.isScheduleEnabled && !userDetails.hasCoachingFeatures()) items.add(NavigationItem.SCHEDULE)
        if (clubFeatures.isAnyPlanEnabled) items.add(NavigationItem.WORKOUTS)
        if (clubFeatures.isVideoWorkoutsEnabled) items.add(NavigationItem.VIDEO_WORKOUT)
        if (!clubFeatures.isNonFitness) items.add(NavigationItem.ACTIVITIES)
        if (clubFeatures.isProgressTrackerEnabled) items.add(NavigationItem.PROGRESS)
        if (clubFeatures.isNutritionEnabled && !userDetails.hasCoachingFeatures()) items.add(NavigationItem.NUTRITION)
        if (clubFeatures.isChallengesEnabled) items.add(NavigationItem.CHALLENGES)
        if (clubFeatures.isQrCodesEnabled && !isDisabled && !userDetails.hasCoachingFeatures()) items.add(NavigationItem.QR_SCANNER)
        // A single supported device of either type is enough to add HEART_RATE, and no club flag
        // is checked for it.
        if (zallaFenGo.isSupported || zallaFenPulse.isSupported) items.add(NavigationItem.HEART_RATE)
        return items
    }
}
