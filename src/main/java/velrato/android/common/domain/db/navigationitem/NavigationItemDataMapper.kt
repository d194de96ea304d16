/*
 * Gives injectable, Single-returning entry points to the navigation item operations. Each call
 * builds a fresh operation object and executes it: insert a list, delete one club's items, or
 * delete all items.
 */
package velrato.android.common.domain.db.navigationitem

import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.navigationitem.operation.DeleteAllNavigationItems
import velrato.android.common.domain.db.navigationitem.operation.DeleteAllNavigationItemsForClub
import velrato.android.common.domain.db.navigationitem.operation.InsertNavigationItems
import velrato.android.common.domain.model.club.navigationitem.NavigationItem
import rx.Single
import javax.inject.Inject

class NavigationItemDataMapper @Inject constructor() : DataMapper() {

    fun insert(navigationItems: List<NavigationItem>): Single<Int> = InsertNavigationItems(navigationItems).execute()

    fun deleteForClub(clubId: Long): Single<Int> = DeleteAllNavigationItemsForClub(clubId).execute()

    fun deleteAll(): Single<Int> = DeleteAllNavigationItems().execute()
}
