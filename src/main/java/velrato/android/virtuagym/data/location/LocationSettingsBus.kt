package velrato.android.virtuagym.data.location

import rx.Observable
import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject
import javax.inject.Inject

/**
 * Carries the user's answer to the location settings dialog (true when the settings were
 * changed) from the screen that got the activity result to the controller that opened it.
 */
class LocationSettingsBus @Inject constructor() {

    fun subscribe(event: Observable<Boolean>, listener: Action1<in Boolean>): Subscription =
        event.subscribe(listener)

    companion object {
        val sLocationSettingsDialogClicked: PublishSubject<Boolean> = PublishSubject.create()
    }
}
