package velrato.android.virtuagym

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The first view under [root] that shows [text], or null. */
fun viewWithText(root: View, text: String): View? = when {
    root is TextView && root.text.toString() == text -> root
    root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { viewWithText(root.getChildAt(it), text) }
    else -> null
}

/** Taps the row that shows [text]: the nearest view around it that reacts to a tap. */
fun clickText(root: View, text: String) =
    generateSequence(viewWithText(root, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
