/*
 * Stores and removes the logged in user by chaining the InsertUser and DeleteUser operations. On
 * insert, the user's row is also written into user_info.
 */
package velrato.android.common.domain.db.user

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper
import velrato.android.common.domain.db.user.operation.DeleteUser
import velrato.android.common.domain.db.user.operation.InsertUser
import velrato.android.common.domain.model.user.User
import rx.Single
import javax.inject.Inject

class UserDataMapper @Inject constructor() : DataMapper() {

    val clubMemberDataMapper = ClubMemberDataMapper()

    /**
     * Stores [user] as the logged in user: its profile in the prefs (InsertUser) and its row in
     * user_info, which DeleteUser removes again.
     */
    fun insert(user: User): Single<Int> = InsertUser(user).execute().flatMap { written ->
        transaction { db ->
            val values = ContentValues()
            values.put("user_id", user.remoteId)
            values.put("email", user.email)
            values.put("username", user.userName)
            values.put("modified", user.modified.getMillis())
            // This runs only after InsertUser emits, because it sits inside flatMap; an error from
            // InsertUser skips it. CONFLICT_REPLACE lets a repeated store overwrite a clashing
            // row.
            db.insertWithOnConflict(UserRepository.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            // The emitted value is InsertUser's count. The user_info row id is ignored, so a
            // failed insert there, which returns -1, does not change the result.
            written
        }
    }

    fun delete(): Single<Int> = DeleteUser().execute()
}
