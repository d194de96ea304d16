/*
 * A fragment-based dialog that takes its texts from its arguments. `onViewCreated` binds each of
 * the three buttons with a `DialogClickListener` carrying the fragment, the action and a mode of
 * 0, 1 or 2, and binds the close button with a `DispatchingClickListener`. The companion's static
 * handlers take the fragment and the action. The first- and second-button handlers run the action
 * and then call `close()`, the third only runs it, and `onDismissClicked` only closes. `close()`
 * hides the view and tells the listener, but leaves the fragment attached.
 */
package velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.DialogClickListener
import ui.listeners.DispatchingClickListener
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * A dialog drawn inside the screen's layout rather than in a window of its own: a title, a
 * message and up to three buttons (positive, negative, neutral), given as arguments by
 * [createArguments]. The positive and negative buttons close the dialog after telling the
 * listener; the neutral one leaves it open.
 */
open class CustomDialogFragment : Fragment() {

    interface Listener {
        fun onPositiveClicked()
        fun onNegativeClicked()
        fun onNeutralClicked()
        fun dialogClosed()
    }

    /**
     * While this is null, button actions run but do nothing, and closing reports to no one.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_custom_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments, the title and message are empty and all three buttons are hidden.
        val args = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.dialog_title).text = args.getString(ARG_TITLE, "")
        view.findViewById<TextView>(R.id.dialog_message).text = args.getString(ARG_MESSAGE, "")
        bindButton(view.findViewById(R.id.first_button), args.getString(ARG_POSITIVE), 0) { listener?.onPositiveClicked() }
        bindButton(view.findViewById(R.id.second_button), args.getString(ARG_NEGATIVE), 1) { listener?.onNegativeClicked() }
        bindButton(view.findViewById(R.id.third_button), args.getString(ARG_NEUTRAL), 2) { listener?.onNeutralClicked() }
        view.findViewById<View>(R.id.close_button).setOnClickListener(DispatchingClickListener(this))
    }

    /**
     * A null or empty text hides the button entirely. Otherwise the button gets its text and a
     * click listener tagged with `mode`: 0 for first, 1 for second, 2 for third.
     */
    private fun bindButton(button: TextView, text: String?, mode: Int, action: () -> Unit) {
        if (text.isNullOrEmpty()) {
            button.setGone()
        } else {
            button.text = text
            button.setVisible()
            button.setOnClickListener(DialogClickListener(this, action, mode))
        }
    }

    /** Hides the dialog and tells the listener; the host decides whether to remove the fragment. */
    fun close() {
        // `view` is null before `onCreateView` and after the view is destroyed. In that case only
        // the listener is told.
        view?.setGone()
        listener?.dialogClosed()
    }

    companion object {
        const val ARG_TITLE = "arg_title"
        const val ARG_MESSAGE = "arg_message"
        const val ARG_POSITIVE = "arg_positive"
        const val ARG_NEGATIVE = "arg_negative"
        const val ARG_NEUTRAL = "arg_neutral"

        /** Button texts left null leave their button out. */
        fun createArguments(title: String, message: String, positive: String?, negative: String?, neutral: String?) = Bundle().apply {
            putString(ARG_TITLE, title)
            putString(ARG_MESSAGE, message)
            // A null text is stored as null, so `getString` returns null and `bindButton` hides
            // that button.
            putString(ARG_POSITIVE, positive)
            putString(ARG_NEGATIVE, negative)
            putString(ARG_NEUTRAL, neutral)
        }

        @JvmStatic
        fun onFirstButtonClick(fragment: CustomDialogFragment, action: Function0<*>, view: View?) {
            action.invoke()
            fragment.close()
        }

        @JvmStatic
        fun onSecondButtonClick(fragment: CustomDialogFragment, action: Function0<*>, view: View?) {
            action.invoke()
            fragment.close()
        }

        @JvmStatic
        fun onThirdButtonClick(fragment: CustomDialogFragment, action: Function0<*>, view: View?) {
            action.invoke()
        }

        @JvmStatic
        fun onDismissClicked(fragment: CustomDialogFragment, view: View?) {
            fragment.close()
        }

        @JvmStatic
        fun onActionClicked(action: () -> Unit, view: View?) {
            action()
        }
    }
}
