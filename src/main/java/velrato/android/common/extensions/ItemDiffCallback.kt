package velrato.android.common.extensions

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/**
 * itemEquals tells whether two items are the same entry; without areContentsTheSame, an entry's
 * contents are unchanged when the items are equal.
 */
class ItemDiffCallback(
    private val itemEquals: (oldItem: Any, newItem: Any) -> Boolean,
    private val areContentsTheSame: ((oldItem: Any, newItem: Any) -> Boolean)?,
) : DiffUtil.ItemCallback<Any>() {

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = itemEquals(oldItem, newItem)

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean =
        areContentsTheSame?.invoke(oldItem, newItem) ?: (oldItem == newItem)
}
