/*
 * Lists a stream item's detail rows by reusing StreamAdapter's view-type delegates and adding a
 * delegate for comment rows. The Listener passed in reaches each comment row's delegate, so like
 * and unlike taps go back to whoever created the adapter.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.view

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.streamitem.detail.model.StreamItemDetailCommentItem
import velrato.android.virtuagym.presentation.widget.stream.view.adapter.StreamAdapter

class StreamItemDetailAdapter(val listener: StreamItemDetailAdapter.Listener) : MultiViewTypeAdapter() {

    interface Listener {
        fun onLikeClicked(item: StreamItemDetailCommentItem)
        fun onUnlikeClicked(item: StreamItemDetailCommentItem)
    }

    /**
     * Created only to supply its delegate set to createDelegateAdapters.
     */
    val streamAdapter: StreamAdapter = StreamAdapter()

    override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> {
        // reuses the stream's delegates and adds the comment item delegate
        val eventDelegates = streamAdapter.delegateAdapters
        // Storing the comment delegate under key 0 replaces any delegate that the stream set
        // already held for view type 0.
        eventDelegates.put(0, StreamItemDetailCommentItemDelegateAdapter(listener))
        return eventDelegates
    }
}
