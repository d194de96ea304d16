/*
 * Listens for a bottom sheet dialog being shown and opens its sheet fully. It finds the standard
 * design_bottom_sheet frame, makes its behavior hideable, sets the peek height to the frame's
 * measured height and moves it to the expanded state. The kind value picks a branch, but every
 * branch runs the same steps, so the three shared companion instances behave identically.
 */
package ui.bottomsheet

import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class BottomSheetShowListener(val kind: Int) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        when (kind) {
            0 -> {
                // The cast throws if this listener is attached to a dialog that is not a
                // BottomSheetDialog, and the !! below throws if the dialog has no
                // design_bottom_sheet view.
                val bottomSheet = (dialog as BottomSheetDialog)
                    .findViewById<FrameLayout>(R.id.design_bottom_sheet)
                val behavior = BottomSheetBehavior.from(bottomSheet!!)
                behavior.isHideable = true
                // The height is read at show time, after layout, and a peek height equal to it
                // makes the collapsed position show the whole sheet.
                behavior.peekHeight = bottomSheet.measuredHeight
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            1 -> {
                val bottomSheet = (dialog as BottomSheetDialog)
                    .findViewById<FrameLayout>(R.id.design_bottom_sheet)
                val behavior = BottomSheetBehavior.from(bottomSheet!!)
                behavior.isHideable = true
                behavior.peekHeight = bottomSheet.measuredHeight
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            else -> {
                val bottomSheet = (dialog as BottomSheetDialog)
                    .findViewById<FrameLayout>(R.id.design_bottom_sheet)
                val behavior = BottomSheetBehavior.from(bottomSheet!!)
                behavior.isHideable = true
                behavior.peekHeight = bottomSheet.measuredHeight
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    companion object {
        val CUSTOM_SHEET = BottomSheetShowListener(0)
        val MONTH_CALENDAR_SHEET = BottomSheetShowListener(1)
        val ACTIONS_SHEET = BottomSheetShowListener(2)
    }
}
