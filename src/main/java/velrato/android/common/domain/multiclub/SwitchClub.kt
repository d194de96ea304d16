/*
 * Loads a club with its feature rows, optional custom home-screen settings and the user's
 * membership, then makes it the selected club. loadClubWithFeatures builds four Singles and zips
 * them. The zip function attaches the features and settings to the club, saves it to prefs, clears
 * member.-prefixed prefs, stores the member and reports the switch to analytics. The work runs on
 * the IO scheduler and the club is delivered on the Android main thread, after those side effects.
 */
package velrato.android.common.domain.multiclub

import database.CursorSingles
import app.data.mapping.SqlQueryBuilders
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.feature.ClubFeature
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import sql.WhereClauses
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func4
import rx.schedulers.Schedulers
import javax.inject.Inject

class SwitchClub @Inject constructor() {

    @Inject lateinit var clubFeatureRepository: ClubFeatureRepository
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var customHomeScreenSettingsRepository: CustomHomeScreenSettingsRepository
    @Inject lateinit var clubPrefsDataMapper: IClubPrefsDataMapper
    @Inject lateinit var clubMemberRepository: ClubMemberRepository
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var clubMemberInteractor: ClubMemberInteractor
    @Inject lateinit var userDetails: UserDetails

    fun loadClubWithFeatures(clubId: Long): Single<Club> {
        val clubObservable = clubRepository.get(clubId)

        // Selects rows from club_feature whose club_id equals clubId; the zip step assigns the
        // resulting list to club.clubFeatureList.
        val pickedFeatures = clubFeatureRepository.select(SqlQueryBuilders.create().apply {
            table("club_feature")
            where("club_id")
            isEqualTo(clubId)
        }.build())

        // For these app types the third source emits null, so the zip still has four inputs and
        // club.customHomeScreenSettings is set to null.
        val customHomeScreenSettingsObservable = when {
            userDetails.isFoodTrackerApp() || userDetails.hasCoachingFeatures() || userDetails.isTouchApp() -> {
                // The food tracker, coaching and touch apps don't load custom home screen settings
                Single.just(null)
            }
            else -> {
                val repository = customHomeScreenSettingsRepository
                val query = WhereClauses.whereEquals(SqlQueryBuilders.create().apply {
                    table("custom_home_screen_settings")
                }, "club_id", clubId)
                // Maps the cursor rows with the repository's mapper and keeps only the first. No
                // matching row yields null, and with several rows only the first one returned is
                // kept.
                CursorSingles.query(query)
                        .map(MapCursorToEntitiesFunction<CustomHomeScreenSettings>(repository.mapper))
                        .map { settingsList -> settingsList.firstOrNull() }
            }
        }

        val clubMemberObservable = clubMemberRepository.get(clubId)

        // Zip emits only once all four Singles succeed; if any of them fails, the error passes
        // downstream and none of the saving in ZipSwitchClubAction runs.
        return Single.zip(
                clubObservable,
                pickedFeatures,
                customHomeScreenSettingsObservable,
                clubMemberObservable,
                SwitchClub@ this.ZipSwitchClubAction()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Inner, so it can use the enclosing SwitchClub's injected fields.
     */
    inner class ZipSwitchClubAction : Func4<Club, List<ClubFeature>, CustomHomeScreenSettings?, ClubMember?, Club> {

        override fun call(club: Club, clubFeatures: List<ClubFeature>, settings: CustomHomeScreenSettings?, clubMember: ClubMember?): Club {
            club.clubFeatureList = clubFeatures
            club.customHomeScreenSettings = settings

            // Store the selected club in the prefs for future reference
            clubPrefsDataMapper.saveClub(club)

            // Removes every pref whose key starts with member. It runs before saveClubMember
            // because running it afterwards would delete any such keys that call writes. With a
            // null member these prefs stay cleared.
            VelratoAppBase.prefs.removeByPrefix("member.")

            // Ensure that the member object is stored
            if (clubMember != null) {
                clubMemberInteractor.saveClubMember(clubMember)
            }

            firebaseAnalyticsInteractor.onClubSwitched()

            return club
        }
    }
}
