/*
 * Lets the presenter reach its host activity and report finished saves and retrieved credentials.
 */
package velrato.android.common.presentation.google.smartlock.view

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.auth.api.credentials.Credential

interface GoogleSmartLockView {
    fun getActivity(): FragmentActivity
    fun onCredentialSaveFinished()
    fun onCredentialRetrieved(credential: Credential)
}
