package velrato.android.virtuagym.presentation.widget.dialog.limiteddevicelogin

import androidx.recyclerview.widget.DiffUtil
import velrato.android.common.domain.api.access.limiteddevice.InstallAvailableForSwapJsonModel

/** Installs are the same row when their install id matches; the row shows only the device name. */
class LimitedDeviceItemDiffCallback : DiffUtil.ItemCallback<InstallAvailableForSwapJsonModel>() {

    override fun areItemsTheSame(oldItem: InstallAvailableForSwapJsonModel, newItem: InstallAvailableForSwapJsonModel): Boolean =
        oldItem.installId == newItem.installId

    override fun areContentsTheSame(oldItem: InstallAvailableForSwapJsonModel, newItem: InstallAvailableForSwapJsonModel): Boolean =
        oldItem.deviceName == newItem.deviceName
}
