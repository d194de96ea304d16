/*
 * Builds an invitation dialog whose texts depend on the client's gender, first name and e-mail.
 * newInstance stores those values together with empty placeholder texts. onAttach runs once a
 * context can resolve string resources, and there it overwrites the placeholders in the same
 * arguments bundle with the real title, message and buttons, so later reads of the arguments find
 * them.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.view

import android.content.Context
import velrato.android.common.data.Gender
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Offers to e-mail a new client the invitation to activate their account; the positive button
 * sends it.
 */
class CoachClientInvitationDialogFragment : CustomDialogFragment() {

    companion object {
        fun newInstance(gender: Gender?, firstname: String, email: String): CoachClientInvitationDialogFragment =
            CoachClientInvitationDialogFragment().apply {
                // These are placeholders only; onAttach replaces the same keys through a second
                // createArguments call.
                arguments = createArguments(
                    title = "",
                    message = "",
                    positive = null,
                    negative = null,
                    neutral = null
                ).apply {
                    putString(ARG_FIRSTNAME, firstname)
                    putString(ARG_EMAIL, email)
                    // Gender is stored as a Serializable, and a null gender is kept so that it
                    // later picks the neutral message.
                    putSerializable(ARG_GENDER, gender)
                }
            }

        private const val ARG_FIRSTNAME = "arg_firstname"
        private const val ARG_EMAIL = "arg_email"
        private const val ARG_GENDER = "arg_gender"
    }

    /** The texts need the resources, so they are filled in once the fragment is attached. */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val args = requireArguments()
        // Missing values fall back to empty strings, so the formatting below never receives null.
        val firstname = args.getString(ARG_FIRSTNAME, "")
        val email = args.getString(ARG_EMAIL, "")
        // MALE and FEMALE each get their own wording, and null or any other value uses the neutral
        // message. Every message is formatted with the first name and the e-mail.
        val message = when (args.getSerializable(ARG_GENDER) as Gender?) {
            Gender.MALE -> R.string.coach_client_invitation_message_male
            Gender.FEMALE -> R.string.coach_client_invitation_message_female
            else -> R.string.coach_client_invitation_message
        }
        args.putAll(createArguments(
            title = context.getString(R.string.coach_client_invitation_title, firstname),
            message = context.getString(message, firstname, email),
            positive = context.getString(R.string.coach_client_invitation_send),
            negative = context.getString(R.string.coach_client_invitation_later),
            neutral = null
        ))
    }
}
