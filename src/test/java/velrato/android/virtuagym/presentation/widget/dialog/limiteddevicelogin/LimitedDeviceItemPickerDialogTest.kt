/*
 * Registers three installs for the session's email and logs in, then waits for the limited-device
 * picker dialog to appear. The test taps the second install in its list and confirms the dialog
 * that follows with its positive button. It then checks that the next started activity is
 * FitnessOnboardingActivity.
 */
package velrato.android.virtuagym.presentation.widget.dialog.limiteddevicelogin

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import velrato.android.virtuagym.AppSession
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Limited-device login: on one device too many the member picks an install to swap, and is logged in. */
@RunWith(RobolectricTestRunner::class)
class LimitedDeviceItemPickerDialogTest {

    private val session = AppSession().start()

    @After
    fun close() = session.close()

    @Test
    fun pickingAnInstallToSwapLogsIn() {
        // Each install uses its label for both arguments of addInstall; three installs make this
        // login one device too many.
        listOf("Phone", "Tablet", "Watch").forEach { BackendServer.addInstall(session.email, it, it) }
        session.sendLogIn<Activity>()

        // as? yields null until the latest dialog is the picker, so waitFor holds until it
        // appears.
        val picker = session.waitFor { ShadowDialog.getLatestDialog() as? LimitedDeviceItemPickerDialog }!!
        val list = picker.findViewById<RecyclerView>(R.id.device_scanner_list)
        // The child at index 1, the second install listed, is clicked once bound; the confirm
        // dialog that this click raises then becomes the latest dialog.
        session.waitFor { list.getChildAt(1) }!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertEquals(FitnessOnboardingActivity::class.java, session.next<Activity>().javaClass)
    }
}
