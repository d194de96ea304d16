package velrato.android.common.domain.sync.permissions

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import javax.inject.Inject

/**
 * Decides which data a sync may touch for the signed-in user: nothing without a user, and no
 * fitness data (activities, plans, body metrics, food, habits) while the user's club is not a
 * fitness club.
 */
class SyncPermissionInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    fun canSync(): Boolean = userDetails.isLoggedIn

    fun canSyncFitnessData(): Boolean = canSync() && !clubFeatures.isNonFitness

    fun canSyncHabits(): Boolean = canSyncFitnessData() && clubFeatures.isHabitsEnabled

    fun canSyncFood(): Boolean = canSyncFitnessData() && clubFeatures.isNutritionEnabled

    fun canSyncVideoWorkouts(): Boolean = canSync() && clubFeatures.isVideoWorkoutsEnabled
}
