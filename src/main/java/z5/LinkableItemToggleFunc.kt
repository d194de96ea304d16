package z5

import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import rx.functions.Func1

// Mode 0 marks the item as unlinked, any other mode as linked; the incoming value is ignored.
class LinkableItemToggleFunc(val item: LinkableActivityListItem, val mode: Int) : Func1<Any?, Any> {

    /**
     * The value is cast only to assert it is a nullable Int; a non-Int input throws, and the item
     * itself is always returned.
     */
    override fun call(o: Any?): Any =
            when (mode) {
                0 -> {
                    val value = o as Int?
                    item.setLinked(false)
                    item
                }
                else -> {
                    val value = o as Int?
                    item.setLinked(true)
                    item
                }
            }
}
