/*
 * Feeds the connection list through a multi-view-type base adapter by mapping two integer view
 * types to injected delegate adapters. The delegates and their listeners are registered only when
 * the adapter is attached to a RecyclerView. Both listener properties must therefore be set before
 * attaching, and getDelegateAdapters hands the filled map to the base class.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.util.SparseArray

import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter

import javax.inject.Inject

/**
 * Adapter for the main device connection overview screen.
 */
class ConnectionOverviewAdapter @Inject constructor() : MultiViewTypeAdapter() {

    /**
     * These constants are the SparseArray keys: 0 selects the device delegate and 1 the Google Fit
     * delegate.
     */
    class ListItemType {
        companion object {
            // Connection Item Type
            const val NEO_HEALTH_CONNECTION_ITEM = 0
            const val GOOGLE_FIT_CONNECTION_ITEM = 1
        }
    }

    @Inject
    lateinit var deviceItemDelegate: ConnectionDeviceItemDelegateAdapter

    @Inject
    lateinit var googleFitItemDelegate: ConnectionGoogleFitItemDelegateAdapter

    /**
     * Both listeners are lateinit, so reading them in onAttachedToRecyclerView before they are
     * assigned throws.
     */
    lateinit var deviceItemListener: ConnectionDeviceItemDelegateAdapter.Listener
    lateinit var googleFitItemListener: ConnectionGoogleFitItemDelegateAdapter.Listener

    /**
     * Empty until the first attach; SparseArray.put replaces the value at an existing key, so
     * attaching again does not add duplicates.
     */
    var delegates = SparseArray<ViewTypeDelegateAdapter>()

    init {
        setHasStableIds(false)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        deviceItemDelegate.listener = deviceItemListener
        googleFitItemDelegate.listener = googleFitItemListener

        delegates.put(ListItemType.NEO_HEALTH_CONNECTION_ITEM, deviceItemDelegate)
        delegates.put(ListItemType.GOOGLE_FIT_CONNECTION_ITEM, googleFitItemDelegate)
    }

    override fun getDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = delegates
}
