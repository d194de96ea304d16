package velrato.android.common.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo

/**
 * Follows one piece of work: every state change goes to [onStateChanged]; when the work ends the
 * observer removes itself from [workInfo] and calls [onSucceeded] or [onFailed].
 */
class LifecycleWorkStateObserver(
    private val workInfo: LiveData<WorkInfo>,
    private val onSucceeded: () -> Unit,
    private val onFailed: ((WorkInfo) -> Unit)?,
    private val onStateChanged: (WorkInfo) -> Unit
) : Observer<WorkInfo> {

    override fun onChanged(value: WorkInfo) {
        onStateChanged(value)
        if (!value.state.isFinished) {
            return
        }
        workInfo.removeObserver(this)
        if (value.state == WorkInfo.State.SUCCEEDED) {
            onSucceeded()
        } else {
            onFailed?.invoke(value)
        }
    }
}
