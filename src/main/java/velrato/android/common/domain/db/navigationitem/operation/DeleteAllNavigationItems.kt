/*
 * Clears the whole navigation_item table by deleting with no where clause or arguments.
 */
package velrato.android.common.domain.db.navigationitem.operation

import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

internal class DeleteAllNavigationItems : AsyncDatabaseTransaction() {

    override fun perform(): Int {
        return database.delete("navigation_item", null, null)
    }
}
