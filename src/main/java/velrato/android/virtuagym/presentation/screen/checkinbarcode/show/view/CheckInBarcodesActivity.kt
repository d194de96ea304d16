/*
 * Shows the stored check-in barcodes for its presenter. Each onResume reloads them, and
 * showBarcodes shows the selected one large with the others as tappable rows beneath. Returning
 * from the create screen with RESULT_OK clears the selection, so the next load picks the first
 * barcode. Deletion goes through a warning dialog whose confirm button hands the dialog itself to
 * presenter.deleteBarcode.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.click2.DispatchingClickListener
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodesPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The barcodes the user checks in with at the club; one is shown large, the others below it. */
class CheckInBarcodesActivity : BaseActivity(), CheckInBarcodesPresenter.View {

    @Inject
    lateinit var presenter: CheckInBarcodesPresenter

    private lateinit var valueView: TextView
    private lateinit var nameView: TextView
    private lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).inject(this)
        setContentView(R.layout.activity_checkin_barcodes)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.checkin_barcodes_title)
        displayBackArrow(toolbar)

        valueView = findViewById(R.id.checkin_barcode_value)
        nameView = findViewById(R.id.checkin_barcode_name)
        list = findViewById(R.id.checkin_barcode_list)
        presenter.view = this
        findViewById<Button>(R.id.checkin_barcode_delete).setOnClickListener(DispatchingClickListener(this))
        findViewById<Button>(R.id.checkin_barcode_add).setOnClickListener { presenter.navigator.openCheckInBarcodeCreate() }
    }

    override fun onResume() {
        super.onResume()
        presenter.refresh()
    }

    /**
     * Subscriptions are dropped on every pause and a fresh load starts on every resume, so a load
     * never outlives the visible screen.
     */
    override fun onPause() {
        presenter.subscriptions.clear()
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // onActivityResult runs before onResume, so the reset takes effect in the refresh that
        // follows.
        if (resultCode == Activity.RESULT_OK) {
            presenter.selectedBarcode = null
        }
    }

    override fun showBarcodes(barcodes: List<CheckInBarcode>) {
        // Keeps the current selection only if a barcode with its id is still in the list,
        // otherwise takes the first. first() throws on an empty list, so the list must not be
        // empty.
        val selected = presenter.selectedBarcode?.takeIf { current -> barcodes.any { it.id == current.id } } ?: barcodes.first()
        presenter.selectedBarcode = selected
        valueView.text = selected.value
        nameView.text = selected.name ?: ""
        list.removeAllViews()
        // Example: with ids 1, 2 and 3 and 2 selected, 2 is shown large with rows for 1 and 3.
        // Tapping row 3 selects it and redraws from the same list, showing 3 large with rows for 1
        // and 2.
        barcodes.filter { it.id != selected.id }.forEach { barcode ->
            list.addView(TextView(this).apply {
                text = barcode.name ?: barcode.value
                // setPadding takes pixels, so PADDING is pixels, not dp.
                setPadding(0, PADDING, 0, PADDING)
                setOnClickListener {
                    presenter.selectedBarcode = barcode
                    showBarcodes(barcodes)
                }
            })
        }
        list.visibility = if (barcodes.size > 1) View.VISIBLE else View.GONE
    }

    override fun showDeleteWarning(barcode: CheckInBarcode) {
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.checkin_barcode_delete_title)
            .setMessage(getString(R.string.checkin_barcode_delete_message, barcode.name ?: barcode.value))
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.checkin_barcode_delete, null)
            .show()
        // Set after show(), because the dialog's buttons exist only once it is shown. Replacing
        // the listener stops the dialog from dismissing itself on confirm.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { presenter.deleteBarcode(barcode, dialog) }
    }

    companion object {
        private const val PADDING = 24
    }
}
