/*
 * Maps each sync run of the app to a SyncType, which pairs a string key with the worker class for
 * that run. Callers pick an entry and read type; the enum holds no other state.
 */
package velrato.android.virtuagym.domain.sync.worker

import velrato.android.common.domain.sync.worker.SyncType
import velrato.android.features.achievements.domain.sync.AchievementSyncWorker

/**
 * The sync runs of the fitness app, each with the worker that runs it. The full sync is the
 * common layer's default sync.
 */
enum class FitnessSyncWorkerType(val type: SyncType) {
    /**
     * Every entry below builds its own SyncType here, and the twelve keys they use are all
     * distinct from each other.
     */
    FULL_SYNC(SyncType.DEFAULT),
    LOGIN_SYNC(SyncType("login_sync", FitnessLoginSyncWorker::class.java)),
    FROM_BACKGROUND_SYNC(SyncType("from_background_sync", FitnessFromBackgroundSyncWorker::class.java)),
    TO_BACKGROUND_SYNC(SyncType("to_background_sync", FitnessToBackgroundSyncWorker::class.java)),
    ACTIVITY_SYNC(SyncType("activity_sync", FitnessActivitySyncWorker::class.java)),
    ACTIVITY_DIRTY_SYNC(SyncType("activity_dirty_sync", FitnessActivityDirtySyncWorker::class.java)),
    CHALLENGE_UPDATE_SYNC(SyncType("challenge_update_sync", FitnessChallengeUpdateSyncWorker::class.java)),
    NOTIFICATION_SYNC(SyncType("notification_sync", FitnessNotificationSyncWorker::class.java)),
    JOINED_GROUPS_SYNC(SyncType("joined_groups_sync", FitnessJoinedGroupsSyncWorker::class.java)),
    CLUB_SYNC(SyncType("club_sync", ClubSyncWorker::class.java)),
    COACH_CLIENTS_SYNC(SyncType("coach_clients_sync", CoachClientsSyncWorker::class.java)),
    COACH_SELECTED_CLIENT_SYNC(SyncType("coach_selected_client_sync", CoachSelectedClientSyncWorker::class.java)),
    /**
     * This worker comes from the achievements feature package, not from this one; each of the
     * other workers is named in this package.
     */
    ACHIEVEMENT_SYNC(SyncType("achievement_sync", AchievementSyncWorker::class.java))
}
