package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.util.SparseArray
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItemMessage

/**
 * The community stream: posts and stream notices. Screens that show more than the stream reuse
 * [getDelegateAdapters] and add their own delegates.
 */
open class StreamAdapter : MultiViewTypeAdapter() {

    override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(StreamItem.VIEW_TYPE, StreamItemDefaultDelegateAdapter())
        put(StreamItemMessage.VIEW_TYPE, StreamItemMessageDelegateAdapter())
    }
}
