/*
 * Stores navigation items one at a time through the list transaction base, replacing existing
 * rows. The Dagger component injects the mapper while the object is built.
 */
package velrato.android.common.domain.db.navigationitem.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.model.club.navigationitem.NavigationItem
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent
import javax.inject.Inject

internal class InsertNavigationItems(navigationItems: List<NavigationItem>)
    : AsyncDatabaseListTransaction(navigationItems) {

    @Inject
    lateinit var mapper: NavigationItemMapper

    /**
     * Injection must finish here, before insertItem dereferences the lateinit mapper.
     */
    init {
        DaggerDatabaseComponent
                .builder()
                .commonComponent(CommonInjector.getApplicationComponent())
                .build()
                .inject(this)
    }

    override fun insertItem(item: Any): Int {
        val navigationItem = item as NavigationItem
        // replace returns the row id or -1, which becomes one or zero items.
        return if (database.replace("navigation_item", null, mapper.map(navigationItem)) > 0) 1 else 0
    }
}
