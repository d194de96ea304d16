package velrato.android.common.domain.cleaner.task

/**
 * Removes one kind of stored data of the signed-in user (rows, and where kept, the sync state that
 * goes with them).
 */
abstract class RepoCleanTask {
    abstract suspend fun clean()
}
