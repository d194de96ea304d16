/*
 * Builds one row of the notification list. On creation each holder injects its own presenter and
 * image loader, becomes the presenter's view, and routes taps through a DispatchingClickListener.
 * bind then fills the row and gives the presenter the notification now shown. The presenter can
 * call showAsRead to un-bold the message.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view

import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import clicklistener.DispatchingClickListener
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.presenter.NotificationItemPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** A notification: picture, message in bold while unread, and its age. */
class NotificationItemViewHolder(view: View) : RecyclerView.ViewHolder(view), NotificationItemPresenter.View {

    @Inject lateinit var presenter: NotificationItemPresenter
    @Inject lateinit var imageLoader: ImageLoader

    init {
        Injector.getViewComponent(view).inject(this)
        presenter.view = this
        view.setOnClickListener(DispatchingClickListener(this))
    }

    fun bind(notification: Notification) {
        // Holders are reused, so the presenter's item is replaced on every bind to match the row
        // now shown.
        presenter.item = notification
        val message = itemView.findViewById<TextView>(R.id.notification_message)
        message.text = notification.message ?: ""
        message.setTypeface(null, if (notification.isRead) Typeface.NORMAL else Typeface.BOLD)
        // Measured against the clock at bind time, so a row reads like "5 minutes ago" and only
        // changes when it is bound again.
        itemView.findViewById<TextView>(R.id.notification_time).text =
            DateUtils.getRelativeTimeSpanString(notification.timestamp.getMillis(), System.currentTimeMillis(), 0L)
        imageLoader.loadThumbnail(notification.image, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64).centerCrop()
            .intoView(itemView.findViewById<ImageView>(R.id.notification_image))
    }

    override fun showAsRead() {
        // Only the typeface changes; the rest of the row stays as last bound.
        itemView.findViewById<TextView>(R.id.notification_message).setTypeface(null, Typeface.NORMAL)
    }
}
