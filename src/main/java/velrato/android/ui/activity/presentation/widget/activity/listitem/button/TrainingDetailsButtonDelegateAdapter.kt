/*
 * Supplies the buttons row to a list that delegates by view type. The two button taps go straight
 * to the listener, and the row holds no data, so binding does nothing. Both click listeners are
 * set once when the view is created, and a recycled holder keeps them.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem.button

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** The buttons row at the end of the training details list: add an activity, or scan its QR code. */
class TrainingDetailsButtonDelegateAdapter(private val listener: OnTrainingDetailsButtonClickedListener) :
        ViewTypeDelegateAdapter {

    interface OnTrainingDetailsButtonClickedListener {
        fun onScanQrCodeClicked()

        fun onAddActivityClicked()
    }

    /** The list item of the buttons row. */
    class ButtonItem : ListItem {
        override fun getViewType(): Int = VIEW_TYPE
    }

    class ViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        /**
         * Inflated with attachToRoot false, because the RecyclerView adds the row itself.
         */
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_holder_training_details_buttons, parent, false)
        view.findViewById<Button>(R.id.add_activity_button).setOnClickListener { listener.onAddActivityClicked() }
        view.findViewById<Button>(R.id.scan_qr_code_button).setOnClickListener { listener.onScanQrCodeClicked() }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) = Unit

    companion object {
        /**
         * The view type that ButtonItem reports; it must differ from the other row types, 1 for
         * activity rows and 2 for linked rows.
         */
        const val VIEW_TYPE = 3
    }
}
