package velrato.android.common.presentation.permission

import rx.subjects.PublishSubject

/**
 * Carries every permission result from the activity that received it to whoever asked.
 */
class PermissionBus private constructor() {

    @JvmField
    val resultSubject: PublishSubject<PermissionResult> = PublishSubject.create()

    companion object {
        lateinit var instance: PermissionBus

        init {
            instance = PermissionBus()
        }
    }
}
