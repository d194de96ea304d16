package velrato.android.common.presentation.widget.recyclerview.selectable

/** Marks a view holder whose row can be picked in a list's selection mode. */
interface SelectableViewHolder
