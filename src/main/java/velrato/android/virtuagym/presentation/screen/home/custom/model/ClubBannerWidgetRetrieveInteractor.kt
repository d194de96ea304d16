/*
 * Builds and runs a SQL query on the banner table and returns a Single list of ClubBannerItem for
 * the user's club, plus the super club when a positive super club id is stored in preferences.
 * Only rows that are not marked deleted, that have an image, and whose optional validity window
 * contains the current time are kept, newest first. A logged-out user gets an empty list and no
 * query runs.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applyDefaults

import dbquery.SqlQueryExecutor

import javax.inject.Inject

import rx.Single

class ClubBannerWidgetRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var repository: ClubBannerWidgetItemRepository

    @Inject
    lateinit var userdetails: UserDetails

    fun loadBanners(): Single<List<ClubBannerItem>> {
        // This empty result is what a logged-out user receives.
        var queryResult: Single<List<ClubBannerItem>> = Single.just(emptyList())

        if (userdetails.isLoggedIn) {
            val selectQuery = SqlQueryBuilder().apply {
                select("id", "title", "image", "link", "app_link", "app_link_data")
                from("banner")

                // The time is read once, so both validity bounds are compared against the same
                // instant.
                val now = Timestamp.now().getMillis()

                // Banners of the user's club, or of its super club when one is set
                val clubId = repository.userDetails.clubId
                // The default is 0, and 0 or less leaves the OR clause empty; with a clubId of 7
                // and a stored 42, the condition becomes "club_id = 7 OR club_id = 42".
                val preferenceSuperClubId = VelratoAppBase.prefs.preferences.getLong("primary_club.superclub_id", 0)
                val superClubStatement = if (preferenceSuperClubId > 0) "OR club_id = $preferenceSuperClubId" else ""

                // Do not include if now is before the valid_from value (if set)
                // Do not include if now is after the valid_till value (if set)
                val whereClause = "  WHERE deleted IS NOT 1 AND image IS NOT NULL AND (" +
                    "club_id = $clubId $superClubStatement) AND (" +
                    "valid_from IS NULL OR $now >= valid_from) AND (" +
                    "valid_till IS NULL OR $now <= valid_till)"

                where(whereClause)

                orderBy("created DESC")
            }.build()

            // The repository's mapper turns each cursor row into an entity.
            queryResult = SqlQueryExecutor.executeQuery(selectQuery).map(MapCursorToEntitiesFunction(repository.mapper))
        }

        return queryResult.applyDefaults()
    }
}
