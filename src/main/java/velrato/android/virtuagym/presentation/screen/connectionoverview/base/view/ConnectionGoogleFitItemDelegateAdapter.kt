/*
 * Binds the Google Fit row. Each holder wires its enable, unlink and tip-dismiss buttons once when
 * created, and bind sets the texts and visibility from whether the item is enabled. Exactly one of
 * enable and unlink is visible. The last-sync line shows only when enabled with a positive time.
 * The tip shows only when the holder allows tips, the row is not enabled and the tip was not
 * dismissed. listener must be set before onCreateViewHolder, because it is passed into each holder
 * there.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.connection.ConnectionGoogleFitClickListener
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.googlefit.model.GoogleFitConnectionListItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The Google Fit row: enable (with Google sign-in) or unlink, and on the connections screen a tip
 * that can be dismissed. The intake shows the same row without the tip.
 */
class ConnectionGoogleFitItemDelegateAdapter @Inject constructor() : ViewTypeDelegateAdapter {

    /**
     * Must be assigned before the first holder is created, since onCreateViewHolder reads it;
     * reading it earlier throws.
     */
    lateinit var listener: Listener

    interface Listener {
        fun onGoogleFitUnlinked()
        fun onGoogleFitTipDismissed()
        fun onGoogleFitEnableClicked()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_connection_google_fit, parent, false)
        // Every holder created here allows the tip.
        return ViewHolder(view, true, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        (holder as ViewHolder).bind(item as ConnectionListItem)
    }

    class ViewHolder(view: View, private val showTip: Boolean, val listener: Listener) : RecyclerView.ViewHolder(view) {

        private val icon: ImageView = view.findViewById(R.id.connection_icon)
        private val title: TextView = view.findViewById(R.id.connection_title)
        private val subtitle: TextView = view.findViewById(R.id.connection_subtitle)
        private val lastSync: TextView = view.findViewById(R.id.connection_last_sync)
        private val enable: Button = view.findViewById(R.id.connection_action)
        private val unlink: Button = view.findViewById(R.id.connection_unlink)
        private val tip: View = view.findViewById(R.id.connection_tip)

        init {
            // The enable button gets code 0 and unlink gets code 1; both listeners receive the
            // holder.
            enable.setOnClickListener(ConnectionGoogleFitClickListener(this, 0))
            unlink.setOnClickListener(ConnectionGoogleFitClickListener(this, 1))
            // The tip is hidden at once, without waiting for a rebind, and then the dismissal is
            // reported.
            view.findViewById<View>(R.id.connection_tip_dismiss).setOnClickListener {
                tip.visibility = View.GONE
                listener.onGoogleFitTipDismissed()
            }
        }

        fun bind(item: ConnectionListItem) {
            icon.setImageResource(item.iconRes)
            title.setText(item.titleRes)
            subtitle.setText(item.subtitleRes)
            enable.setText(item.actionRes)
            enable.visibility = if (item.isEnabled) View.GONE else View.VISIBLE
            unlink.visibility = if (item.isEnabled) View.VISIBLE else View.GONE
            // A null timestamp is treated as 0, which hides the line.
            val lastSyncMillis = item.lastSyncTimestamp?.getMillis() ?: 0L
            if (item.isEnabled && lastSyncMillis > 0) {
                lastSync.text = itemView.context.getString(R.string.connection_last_sync, DateUtils.getRelativeTimeSpanString(lastSyncMillis))
                lastSync.visibility = View.VISIBLE
            } else {
                lastSync.visibility = View.GONE
            }
            // Items that are not a GoogleFitConnectionListItem count as dismissed, so their tip
            // never shows.
            val tipDismissed = (item as? GoogleFitConnectionListItem)?.googleFit?.isTipDismissed ?: true
            // For example, a row that is not enabled with the tip not dismissed shows the tip;
            // once enabled, the tip hides whatever its dismissed state.
            tip.visibility = if (showTip && !item.isEnabled && !tipDismissed) View.VISIBLE else View.GONE
        }
    }
}
