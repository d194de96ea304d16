/*
 * Card that inflates the search bar layout into itself on construction and lets callers set the
 * hint shown in its search_hint text view.
 */
package velrato.android.virtuagym.presentation.widget.card.searchbar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import velrato.android.common.extensions.inflate2
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class SearchBarCard(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    init {
        inflate2(R.layout.widget_search_bar_card, true)
    }

    fun setHint(text: String) {
        // Sets the placeholder hint, not the text, so any typed text stays.
        findViewById<TextView>(R.id.search_hint).setHint(text)
    }
}
