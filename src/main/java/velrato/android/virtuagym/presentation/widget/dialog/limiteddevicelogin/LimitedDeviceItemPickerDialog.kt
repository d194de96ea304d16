/*
 * Presents a cancellable dialog with a status message above a vertical list of the installs from
 * the given device list. Tapping a row passes that install to the caller's listener. initViews
 * creates a LimitedDeviceItemAdapter around that listener, submits the installs and attaches the
 * adapter to the RecyclerView.
 */
package velrato.android.virtuagym.presentation.widget.dialog.limiteddevicelogin

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.domain.api.access.limiteddevice.InstallAvailableForSwapJsonModel
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceListJsonModel
import velrato.android.common.presentation.widget.dialog.base.CancelDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class LimitedDeviceItemPickerDialog(
    context: Context,
    val message: String,
    val limitedDeviceList: LimitedDeviceListJsonModel,
    val itemClickListener: OnListItemClickedListener
) : CancelDialog(context) {

    /**
     * Set only in initViews, so reading it earlier throws.
     */
    lateinit var adapter: LimitedDeviceItemAdapter

    override fun getLayoutResId(): Int {
        return R.layout.dialog_limited_login_device_picker
    }

    override fun initViews() {
        findViewById<TextView>(R.id.status_message).text = message
        val layoutManager = LinearLayoutManager(context)
        val deviceList = findViewById<RecyclerView>(R.id.device_scanner_list)
        deviceList.layoutManager = layoutManager
        adapter = LimitedDeviceItemAdapter(itemClickListener)
        // If the list is empty, the RecyclerView shows no rows under the message.
        adapter.submitList(limitedDeviceList.installs)
        deviceList.adapter = adapter
    }

    /**
     * Implemented by the caller, which receives the install whose row was tapped.
     */
    interface OnListItemClickedListener {
        fun onListItemClicked(device: InstallAvailableForSwapJsonModel)
    }
}
