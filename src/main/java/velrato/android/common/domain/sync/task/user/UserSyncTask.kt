package velrato.android.common.domain.sync.task.user

import app.callbacks.ActionDispatcher
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.user.requester.IUserRequester
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.domain.sync.SyncStep
import velrato.android.common.domain.sync.SyncTask
import velrato.android.common.extensions.await
import rx.Single
import javax.inject.Inject

/**
 * Sends the signed-in user when it was changed here, then downloads and stores it. When the
 * stored user is another account, all local data is cleaned first. Clubs the user no longer
 * belongs to are removed, and when the selected club is one of them the user is switched to
 * their first club.
 */
class UserSyncTask @Inject constructor() : SyncTask() {

    @Inject lateinit var requester: IUserRequester
    @Inject lateinit var repository: UserRepository
    @Inject lateinit var dataMapper: UserDataMapper
    @Inject lateinit var cleaner: Cleaner
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var clubDataMapper: ClubDataMapper
    @Inject lateinit var switchClub: SwitchClub
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var firebaseAnalyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var remoteConfigInteractor: FirebaseRemoteConfigInteractor

    override fun execute(): Single<Number> = Single.create(object : SyncStep("user synced") {
        override suspend fun run() = syncUser()
    })

    private suspend fun syncUser() {
        sendIfModified()
        val user = requester.getCurrentUser().await()
        if (repository.hasStoredUser().await() && repository.getCurrentUser().await().remoteId != user.remoteId) {
            cleaner.clean()
        }
        dataMapper.insert(user).await()

        val userClubIds = user.clubIds.map { it.toLong() }
        ActionDispatcher(this, clubRepository.getAll().await().filter { it.id !in userClubIds }).call(null)
        switchClubIfLeft(userClubIds)
        remoteConfigInteractor.fetchAndActivate()
    }

    /** A profile changed here since the server's copy was stored goes out first, so the download keeps the change. */
    private suspend fun sendIfModified() {
        if (!repository.hasStoredUser().await()) {
            return
        }
        val local = repository.getCurrentUser().await()
        if (local.modified.getMillis() > repository.getSyncedModified(local.remoteId).await() &&
            local.remoteId == requester.getCurrentUser().await().remoteId) {
            requester.updateUser(local).await()
        }
    }

    /** Removes the given clubs (elements that are not clubs are skipped). */
    suspend fun deleteClubs(clubs: List<*>) {
        val removed = clubs.filterIsInstance<Club>()
        if (removed.isNotEmpty()) {
            clubDataMapper.delete(removed).await()
        }
    }

    private suspend fun switchClubIfLeft(userClubIds: List<Long>) {
        val selectedClubId = userDetails.clubId
        if (selectedClubId <= 0 || selectedClubId in userClubIds || userClubIds.isEmpty()) {
            return
        }
        switchClub.loadClubWithFeatures(userClubIds.first()).await()
        firebaseAnalyticsInteractor.onClubSwitched()
    }
}
