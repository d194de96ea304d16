/*
 * Builds the default home list only when it is subscribed: a header with default arguments, then a
 * tile for each feature ClubFeatures enables, in a fixed order. Each tile takes its label and icon
 * from its NavigationItem, and its link is DEEPLINK_HOST followed by a path.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import rx.Single
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import javax.inject.Inject

/**
 * The home screen of clubs without their own: the club's logo header and one tile per main flow
 * the club offers, each opening the flow through its deep link.
 */
class CustomHomeScreenDefaultInteractor @Inject constructor() {

    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * fromCallable defers the work until subscription, so the feature flags are read then and not
     * when load() is called.
     */
    fun load(): Single<List<ListItem>> = Single.fromCallable {
        val items = mutableListOf<ListItem>(CustomHomeScreenHeaderItem())
        // The order of these calls is the tile order: schedule, workouts, activities, progress,
        // nutrition, challenges, QR scanner. Activities is the only tile whose flag is negated, so
        // it shows unless the club is non-fitness.
        tile(NavigationItem.SCHEDULE, "/fitness/club/schedule", clubFeatures.isScheduleEnabled)?.let { items.add(it) }
        tile(NavigationItem.WORKOUTS, "/fitness/workout", clubFeatures.isAnyPlanEnabled)?.let { items.add(it) }
        tile(NavigationItem.ACTIVITIES, "/fitness/activity/search", !clubFeatures.isNonFitness)?.let { items.add(it) }
        tile(NavigationItem.PROGRESS, "/fitness/progresstracker", clubFeatures.isProgressTrackerEnabled)?.let { items.add(it) }
        tile(NavigationItem.NUTRITION, "/fitness/app/food", clubFeatures.isNutritionEnabled)?.let { items.add(it) }
        tile(NavigationItem.CHALLENGES, "/fitness/challenge", clubFeatures.isChallengesEnabled)?.let { items.add(it) }
        tile(NavigationItem.QR_SCANNER, "/fitness/qrscanner", clubFeatures.isQrCodesEnabled)?.let { items.add(it) }
        items
    }

    private fun tile(item: NavigationItem, path: String, enabled: Boolean): CustomHomeScreenTileItem? =
        if (!enabled) null else CustomHomeScreenTileItem(
            label = resourceRetriever.getString(item.titleId),
            deeplink = DEEPLINK_HOST + path,
            localIconResId = item.iconId
        )

    companion object {
        /** Any scheme but http(s): the deep link handler reads only the path. */
        private const val DEEPLINK_HOST = "app://open"
    }
}
