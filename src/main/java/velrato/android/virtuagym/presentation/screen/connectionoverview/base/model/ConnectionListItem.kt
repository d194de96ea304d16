package velrato.android.virtuagym.presentation.screen.connectionoverview.base.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem

/**
 * A row of the connections screen: a device or service with its texts, its state and the action
 * it offers. [itemType] is the row's view type (0 devices, 1 Google Fit).
 */
interface ConnectionListItem : ListItem {
    val itemType: Int
    val iconRes: Int
    val titleRes: Int
    val subtitleRes: Int
    val isToggleable: Boolean
    val actionRes: Int
    val settingsTitleRes: Int
    val shouldShowUpsell: Boolean
    /** Null when the connection never syncs. */
    val lastSyncTimestamp: Timestamp?
    val syncInterval: Long
    val isEnabled: Boolean
    val isConnected: Boolean

    override fun getViewType(): Int = itemType
}
