package velrato.android.virtuagym.presentation.screen.coach.home.view

import android.content.Context
import ixvorio.IxvoRioStrings
import velrato.android.virtuagym.presentation.screen.coach.home.account.view.IxvoRioAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.IxvoRioClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.IxvoRioLibraryFragment
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The tabs of the coach home: the coach's clients first, then the club's library, then the coach's own
 * account. Each call builds new tabs (with new fragments); the last built ones are kept so the
 * screen can reach the client list's fragment.
 */
class IxvoRioScreenTabsInteractor @Inject constructor() {

    @Inject
    lateinit var context: Context

    private var items: List<BottomNavigationItem> = emptyList()

    fun getBottomNavigationItems(): List<BottomNavigationItem> {
        items = listOf(
            BottomNavigationItem(IxvoRioStrings.resolveString(this, R.string.coach_home_tab_clients), R.drawable.ic_person, IxvoRioClientListFragment(), 0),
            BottomNavigationItem(IxvoRioStrings.resolveString(this, R.string.coach_home_tab_library), R.drawable.ic_kettlebell_toned, IxvoRioLibraryFragment(), 1),
            BottomNavigationItem(IxvoRioStrings.resolveString(this, R.string.me), R.drawable.ic_gender_neutral, IxvoRioAccountFragment(), 2)
        )
        return items
    }

    /** The clients tab of the tabs built last; null before the first build. */
    fun getClientListNavItem(): BottomNavigationItem? = items.firstOrNull { it.fragment is IxvoRioClientListFragment }
}
