package velrato.android.ui.activity.presentation.widget.activity.listitem.linked

/** A list item whose activity can be linked to the activity after it. */
interface LinkableActivityListItem {
    fun isLinked(): Boolean

    fun setLinked(linked: Boolean)
}
