package counter

import android.view.View

/** Hands each click, including the repeated ones of a held button, to listener. */
class SecondsCounterClickListener(private val listener: (View) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        listener(view)
    }
}
