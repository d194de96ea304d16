package velrato.android.ui.activity.presentation.screen.activity.detail.view

/** One piece of equipment an exercise needs: its key in the definition and its shown name. */
data class ActivityDetailEquipmentItem(val key: String, val name: String)
