package velrato.android.common.presentation.widget.filterbottomsheet

/** One choice in a filter sheet; [id] is the filtered value's id. */
class BottomSheetFilterOptionItem(
    val id: Long,
    val title: String,
    var isSelected: Boolean = false
)
