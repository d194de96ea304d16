/*
 * Uses one marker entry on a back stack to detect back navigation: attach pushes it and listens,
 * and a shrinking stack is reported as a pop on the static bus.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.backstackhandler

import androidx.fragment.app.FragmentManager

open class FragmentBackStackHandler constructor(var fragmentManager: FragmentManager) : FragmentManager.OnBackStackChangedListener {

    var lastBackStackCount: Int = 0
    var listening = false
    var bus = FragmentBackStackHandlerBus()

    init {
        fragmentManager.backStackEntryCount
    }

    /**
     * Any drop below the last seen count, such as 1 falling to 0, counts as a pop; the listener
     * then unregisters, so each attach reports at most one pop.
     */
    override fun onBackStackChanged() {
        val backStackCount = fragmentManager.backStackEntryCount
        if (backStackCount < lastBackStackCount) {
            listening = false
            fragmentManager.removeOnBackStackChangedListener(this)
            FragmentBackStackHandlerBus.sOnBackStackPopped.onNext(null)
        }
        lastBackStackCount = backStackCount
    }


    /**
     * Unregisters before popping, so removing the top entry here emits nothing.
     */
    fun detach() {
        fragmentManager.removeOnBackStackChangedListener(this)
        listening = false
        fragmentManager.popBackStackImmediate()
    }

    fun attach(): Boolean {
        if (!listening) {
            // commit executes later, so the listener added below still sees this entry arrive.
            fragmentManager.beginTransaction().addToBackStack(javaClass.simpleName).commit()
            listening = true
            fragmentManager.addOnBackStackChangedListener(this)
            return true
        }
        return false
    }
}
