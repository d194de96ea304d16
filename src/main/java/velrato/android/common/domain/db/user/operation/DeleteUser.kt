/*
 * Wipes every row of the user_info table with an unconditional delete.
 */
package velrato.android.common.domain.db.user.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

internal class DeleteUser : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        return database.delete("user_info", null, null)
    }
}
