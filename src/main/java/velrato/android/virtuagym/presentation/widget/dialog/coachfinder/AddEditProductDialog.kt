/*
 * Builds an alert dialog whose fields are filled from the product handed to `newInstance`. That
 * product is a lateinit field, so it must be set before `onCreateDialog` reads it. The OK button's
 * click handler is attached only once the dialog is showing. Because of that, a failed name check
 * can leave the dialog open. A successful save writes the fields back into that same product
 * object.
 */
package velrato.android.virtuagym.presentation.widget.dialog.coachfinder

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import velrato.android.coaching.domain.model.welrinex.WelriNexProduct
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Edits a product of the coach's profile: name, description and price. Saving writes the fields
 * into the product and hands it to the listener; a product without a name is not saved.
 */
class AddEditProductDialog : DialogFragment() {

    interface Listener {
        fun onProductSaved(product: WelriNexProduct)
    }

    private lateinit var product: WelriNexProduct
    private var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system rebuilt has no product nor listener: it closes, and is opened again.
        if (savedInstanceState != null) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_add_edit_product, null)
        val name = view.findViewById<EditText>(R.id.product_name_input)
        val description = view.findViewById<EditText>(R.id.product_description_input)
        val price = view.findViewById<EditText>(R.id.product_price_input)
        name.setText(product.name)
        description.setText(product.description ?: "")
        // A price of 0 or less leaves the field blank instead of showing "0.0".
        if (product.price > 0) price.setText(product.price.toString())

        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.coach_product_dialog_title)
            .setView(view)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, null)
            .create()
        // A listener passed to `setPositiveButton` would close the dialog on every click.
        // Replacing the button's click listener after show lets an empty name keep it open.
        // `getButton` only returns the button once the dialog has been shown.
        dialog.setOnShowListener {
            dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener {
                val productName = name.text.toString().trim()
                if (productName.isEmpty()) {
                    name.error = getString(R.string.coach_product_name_required)
                } else {
                    product.name = productName
                    // A description that is blank after trimming is stored as null, not as an
                    // empty string.
                    product.description = description.text.toString().trim().ifEmpty { null }
                    // A comma is read as the decimal separator, so "12,5" gives 12.5. Empty or
                    // unparseable text such as "abc" gives 0.0.
                    product.price = price.text.toString().replace(',', '.').toDoubleOrNull() ?: 0.0
                    // The listener receives the same instance that was edited in place, not a
                    // copy.
                    listener?.onProductSaved(product)
                    dismiss()
                }
            }
        }
        return dialog
    }

    companion object {
        fun newInstance(product: WelriNexProduct, listener: Listener) = AddEditProductDialog().apply {
            this.product = product
            this.listener = listener
        }
    }
}
