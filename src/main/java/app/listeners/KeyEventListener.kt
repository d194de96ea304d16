/*
 * Handles key events for two uses, chosen by the constructor: running a callback on Enter, or
 * collapsing a search bar on Back.
 */
package app.listeners

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

internal class KeyEventListener private constructor(private val kind: Int,
                                                    private val target: Any
) : View.OnKeyListener {

    constructor(searchBar: SearchBar) : this(1, searchBar)

    constructor(callback: Function0<Unit>) : this(0, callback)

    override fun onKey(view: View?,
                       keyCode: Int,
                       event: KeyEvent?
    ): Boolean {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = target as Function0<Unit>
                // Enter key
                if (keyCode == 66) {
                    callback.invoke()
                }
            }

            else -> {
                val searchBar = target as SearchBar
                // Back key while the search bar is shown
                if (keyCode == 4 && searchBar.visibility == View.VISIBLE) {
                    searchBar.hideSearch()
                    (searchBar.findViewById<View>(R.id.search) as EditText).setText("")
                    searchBar.setActive(false)
                    // Returning true marks this Back press as handled, so no later handler
                    // receives it.
                    return true
                }
            }
        }
        // Enter is never consumed: the callback runs and the event still goes on to other
        // handlers.
        return false
    }
}
