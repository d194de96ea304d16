package velrato.android.common.presentation.selection

/**
 * The items picked in a list's selection mode; the mode is on while anything is picked.
 */
class Selector<T> {

    private val selected = linkedSetOf<T>()

    /** In the order they were picked. */
    val selectedItems: List<T>
        get() = selected.toList()

    fun isSelecting(): Boolean = selected.isNotEmpty()

    fun isSelected(item: T): Boolean = item in selected

    /** Picks the item, or drops it when it was picked; returns whether it is picked now. */
    fun toggle(item: T): Boolean =
        if (selected.remove(item)) {
            false
        } else {
            selected.add(item)
            true
        }

    fun clear() = selected.clear()
}
