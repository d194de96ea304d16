/*
 * Checks the length of the access fragment's password or email text when that field loses focus,
 * and reports the result through the presenter's view. The action value picks the field: 0 checks
 * the password, and any other value checks the email. Gaining focus does nothing.
 */
package app.access

import android.view.View
import velrato.android.common.presentation.widget.edittext.RoundedCornersInputEditText
import velrato.android.virtuagym.presentation.widget.splashscreen.presenter.AccessFragmentPresenter
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

class AccessFocusListener(
    private val callback: AccessFragment,
    private val action: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        var fragment = callback
        when (action) {
            0 -> {
                if (!hasFocus) {
                    val presenter: AccessFragmentPresenter = fragment.presenter
                    // The fragment's view must exist here, because the !! throws when it is null.
                    val password = fragment.view!!.findViewById<RoundedCornersInputEditText>(R.id.password).inputText
                    // Only lengths from 1 to 5 report an error, and 6 is passed as the minimum.
                    // For example, a 4-character password calls showPasswordError(6). An empty
                    // password and one of 6 or more characters both just hide the keyboard.
                    if (password.length == 0) {
                        presenter.view.hideKeyboard()
                    } else if (password.length < 6) {
                        presenter.view.showPasswordError(6)
                    } else {
                        presenter.view.hideKeyboard()
                    }
                }
                return
            }
            else -> {
                if (!hasFocus) {
                    val presenter: AccessFragmentPresenter = fragment.presenter
                    val login = fragment.view!!.findViewById<RoundedCornersInputEditText>(R.id.email).inputText
                    // The email follows the same length rule, but the non-error paths clear the
                    // errors instead of hiding the keyboard.
                    if (login.length == 0) {
                        presenter.view.clearErrors()
                    } else if (login.length < 6) {
                        presenter.view.showEmailError(6)
                    } else {
                        presenter.view.clearErrors()
                    }
                }
                return
            }
        }
    }
}
