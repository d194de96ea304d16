/*
 * Routes IME editor actions to one of five targets, chosen by which constructor was used. Each
 * constructor stores its one target and fixes type from 0 to 4, and onEditorAction switches on
 * that type. Types 0 and 1 react to IME_ACTION_DONE but still return false, so the system's
 * default handling continues. Types 2 to 4 react to IME_ACTION_SEARCH and return true to consume
 * it. Any other action falls through to false.
 */
package app.listeners

import android.app.AlertDialog
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import velrato.android.common.presentation.widget.edittext.InputTypedEditText
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.PrideRelSearchDialog

class EditorActionListener : TextView.OnEditorActionListener {

    /**
     * This value is set once per constructor and selects the branch in onEditorAction: 0 is the
     * lambda, 1 the edit text, 2 the fixed search bar, 3 the search bar and 4 the dialog.
     */
    private var type: Int

    /**
     * At most one of these targets is non-null for a given instance. origin is an empty lambda
     * unless the lambda constructor was used.
     */
    private val inputTypedEditText: InputTypedEditText?
    private val fixedSearchBar: FixedSearchBar?
    private val searchBar: SearchBar?
    private val prideRelSearchDialog: PrideRelSearchDialog?
    private val origin: () -> Unit

    constructor(inputTypedEditText: InputTypedEditText) {
        this.type = 1
        this.inputTypedEditText = inputTypedEditText
        this.fixedSearchBar = null
        this.searchBar = null
        this.origin = {}
        this.prideRelSearchDialog = null
    }

    constructor(fixedSearchBar: FixedSearchBar) {
        this.type = 2
        this.inputTypedEditText = null
        this.fixedSearchBar = fixedSearchBar
        this.searchBar = null
        this.origin = {}
        this.prideRelSearchDialog = null
    }

    constructor(searchBar: SearchBar) {
        this.type = 3
        this.inputTypedEditText = null
        this.fixedSearchBar = null
        this.searchBar = searchBar
        this.origin = {}
        this.prideRelSearchDialog = null
    }

    constructor(prideRelSearchDialog: PrideRelSearchDialog) {
        this.type = 4
        this.inputTypedEditText = null
        this.fixedSearchBar = null
        this.searchBar = null
        this.origin = {}
        this.prideRelSearchDialog = prideRelSearchDialog
    }

    constructor(origin: () -> Unit) {
        this.type = 0
        this.inputTypedEditText = null
        this.fixedSearchBar = null
        this.searchBar = null
        this.origin = origin
        this.prideRelSearchDialog = null
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (type) {
            0 -> {
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> origin.invoke()
                }
            }
            1 -> {
                when (actionId) {
                    // If the edit text has no onActionDoneListener, the safe calls make this a
                    // no-op.
                    EditorInfo.IME_ACTION_DONE -> inputTypedEditText?.onActionDoneListener?.onActionDone()
                }
            }
            2 -> {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        fixedSearchBar?.submitSearch()
                        // Returning true marks the search action as handled.
                        return true
                    }
                }
            }
            3 -> {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        searchBar?.submitSearch()
                        return true
                    }
                }
            }
            else -> {
                // The else branch is reached only by type 4. Pressing search clicks the dialog's
                // positive button, so a keyboard search does exactly what that button does.
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        (prideRelSearchDialog?.dialog as AlertDialog)
                            .getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                        return true
                    }
                }
            }
        }

        // This is reached for every unmatched action and for both Done branches, which report the
        // event as unhandled.
        return false
    }
}
