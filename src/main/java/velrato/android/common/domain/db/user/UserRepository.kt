package velrato.android.common.domain.db.user

import android.database.DatabaseUtils
import velrato.android.common.data.db.DatabaseHolder
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import rx.Single
import javax.inject.Inject

/**
 * The logged in user's profile lives in the prefs (see InsertUser) and is read through
 * [UserMapper.loadCurrentUser]; user_info holds the row of each stored user.
 */
class UserRepository @Inject constructor() {

    @Inject
    lateinit var mapper: UserMapper

    fun getCurrentUser(): Single<User> = Single.fromCallable { mapper.loadCurrentUser() }

    /**
     * Whether a user is stored in user_info, i.e. stored and not deleted since.
     */
    fun hasStoredUser(): Single<Boolean> = Single.fromCallable {
        DatabaseUtils.queryNumEntries(DatabaseHolder.database, TABLE) > 0
    }

    /** When the user [userId] was last stored from the server (user_info.modified, ms); 0 when it is not stored. */
    fun getSyncedModified(userId: Long): Single<Long> = Single.fromCallable {
        DatabaseUtils.longForQuery(DatabaseHolder.database, "SELECT IFNULL(MAX(modified), 0) FROM $TABLE WHERE user_id = ?", arrayOf(userId.toString()))
    }

    companion object {
        const val TABLE = "user_info"
    }
}
