/*
 * Holds one PublishSubject per editable setting, plus a helper that attaches a callback to any of
 * them. A dialog calls onNext on the subject for its value, and every subscriber present at that
 * moment receives it.
 */
package velrato.android.virtuagym.presentation.screen.zallafen.setting

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import velrato.android.common.data.Gender
import velrato.android.common.data.RxBus
import velrato.android.common.data.unit.Height
import velrato.android.features.zallafen.domain.model.onyx.model.ZallaFenOnyxActivityLevel
import java.util.Calendar
import javax.inject.Inject

/** Carries the values confirmed in the device settings' dialogs to the settings presenter. */
class ZallaFenSettingsBus @Inject constructor() : RxBus() {

    fun <T> subscribe(observable: Observable<T>, onNext: (T) -> Unit): Subscription = observable.subscribe { onNext(it) }

    /**
     * Kept in the companion object, so every bus instance shares the same subjects. A value sent
     * while nobody is subscribed is lost, since PublishSubject replays nothing.
     */
    companion object {
        val onEditGenderOkClickedObservable: PublishSubject<Gender> = PublishSubject.create()
        val onEditHeightOkClickedObservable: PublishSubject<Height> = PublishSubject.create()
        val onEditBirthdayOkClickedObservable: PublishSubject<Calendar> = PublishSubject.create()
        val onEditActivityLevelOkClickedObservable: PublishSubject<ZallaFenOnyxActivityLevel> = PublishSubject.create()
    }
}
