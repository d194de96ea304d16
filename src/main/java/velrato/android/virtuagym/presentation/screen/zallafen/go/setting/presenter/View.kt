/*
 * Declares what a device settings screen can display. A presenter pushes titles, images, user
 * details, date and step text to it, and tells it to show or hide warnings, progress, device
 * search and sync state, so no widget code is needed.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.go.setting.presenter

import android.app.Dialog
import velrato.android.common.data.Gender
import java.util.Calendar

interface View {
    fun showEmptyState()

    fun showSetupWarning()

    fun hideDateSelector()

    fun setTitleRes(titleRes: Int)

    fun setImage(imageRes: Int)

    fun showDeviceNotFound()

    /**
     * connectedeDeviceSize travels with the header text, so the view can show the text together
     * with the number of connected devices.
     */
    fun setHeaderText(headerText: String, connectedeDeviceSize: Int)

    fun setGender(gender: Gender)

    fun setName(userName: String)

    fun setAge(age: Int)

    fun setTargetName(targetName: String)

    fun setCalendarDate(calendar: Calendar)

    fun setDateText(dateAndDuration: String)

    fun setStepString(stepsCaption: String)

    fun hideProgress()

    fun showDialog(dialog: Dialog)

    fun hideSetupWarning()

    fun hideNoDevice()

    fun showDeviceSearch()

    fun showSyncStarted()
}
