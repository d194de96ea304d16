package velrato.android.virtuagym.presentation.widget.confirmationbottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * A bottom sheet asking the user to confirm: a title, a subtitle and two buttons. [setup] must
 * run before the sheet is shown; the listener decides what each button does and closes the sheet.
 */
class BottomSheetConfirmationFragment : BottomSheetDialogFragment() {

    interface Listener {
        fun onPrimaryClicked()
        fun onSecondaryClicked()
    }

    private var title = ""
    private var subtitle = ""
    private var primaryButtonText = ""
    private var secondaryButtonText = ""
    private var listener: Listener? = null

    fun setup(title: String, subtitle: String, primaryButtonText: String, secondaryButtonText: String, listener: Listener) {
        this.title = title
        this.subtitle = subtitle
        this.primaryButtonText = primaryButtonText
        this.secondaryButtonText = secondaryButtonText
        this.listener = listener
        view?.let { bind(it) }
    }

    /** A sheet the system rebuilt (after a rotation) has lost its texts and listener: it closes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bottom_sheet_confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bind(view)
    }

    private fun bind(view: View) {
        view.findViewById<TextView>(R.id.confirmation_title).text = title
        view.findViewById<TextView>(R.id.confirmation_subtitle).text = subtitle
        view.findViewById<Button>(R.id.confirmation_primary_button).apply {
            text = primaryButtonText
            setOnClickListener { listener?.onPrimaryClicked() }
        }
        view.findViewById<Button>(R.id.confirmation_secondary_button).apply {
            text = secondaryButtonText
            setOnClickListener { listener?.onSecondaryClicked() }
        }
    }
}
