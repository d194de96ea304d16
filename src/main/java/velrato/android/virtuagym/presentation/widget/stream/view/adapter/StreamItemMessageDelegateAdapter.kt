/*
 * Inflates and binds the stream notice card for StreamItemMessage.VIEW_TYPE; the holder keeps no
 * view references, so each bind looks the image and text views up again.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItemMessage
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Draws a [StreamItemMessage]: its image above its text. */
class StreamItemMessageDelegateAdapter : ViewTypeDelegateAdapter {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_stream_message, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        /**
         * The cast relies on the view-type mapping sending only StreamItemMessage items here; both
         * values are resource ids that the views resolve.
         */
        val message = item as StreamItemMessage
        holder.itemView.findViewById<ImageView>(R.id.message_image).setImageResource(message.imageResId)
        holder.itemView.findViewById<TextView>(R.id.message_text).setText(message.messageResId)
    }
}
