/*
 * Casts the Result to Status and, only on success, passes the email and password held at
 * construction to presenter.saveCredential; failed results are ignored.
 */
package app.auth.smartlock

import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter

class SmartLockSaveCallback(
        private val presenter: GoogleSmartLockPresenter,
        private val email: String,
        private val password: String
) : ResultCallback<Result> {


    override fun onResult(result: Result) {
        val status = result as Status
        if (status.isSuccess) {
            presenter.saveCredential(email, password)
        }
    }
}
