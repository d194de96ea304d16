/*
 * Collects a barcode and an optional label for the create presenter. onCreate injects, finds the
 * two fields, attaches itself as the presenter's view, and routes the save button to a dispatcher
 * built from this activity. Errors arrive through showError as a long toast.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.click2.DispatchingClickListener
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.presenter.CheckInBarcodeCreatePresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The user types the barcode of their club card and a label for it. */
class CheckInCheckInBarcodeCreateActivity : BaseActivity(), CheckInBarcodeCreatePresenter.View {

    @Inject
    lateinit var presenter: CheckInBarcodeCreatePresenter

    private lateinit var barcodeField: EditText
    private lateinit var nameField: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getActivityComponent(this).inject(this)
        setContentView(R.layout.activity_checkin_barcode_create)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.checkin_barcode_add)
        displayBackArrow(toolbar)

        barcodeField = findViewById(R.id.checkin_barcode_value)
        nameField = findViewById(R.id.checkin_barcode_name)
        // Set after the fields are found, because getBarcode and getName read them and would throw
        // while they are uninitialised.
        presenter.view = this
        findViewById<Button>(R.id.checkin_barcode_save).setOnClickListener(DispatchingClickListener(this))
    }

    /**
     * Dropping the subscriptions stops a save that finishes later from reaching this destroyed
     * screen.
     */
    override fun onDestroy() {
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    override fun getBarcode(): String = barcodeField.text.toString()

    /**
     * Never null here: an empty field gives an empty string.
     */
    override fun getName(): String? = nameField.text.toString()

    override fun showError(message: String?) {
        // A null message falls back to the generic save-error text.
        Toast.makeText(this, message ?: getString(R.string.checkin_barcode_save_error), Toast.LENGTH_LONG).show()
    }
}
