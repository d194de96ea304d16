/*
 * Builds the next RxJava Single for sending a plan as new, with the mode picking the branch. Mode
 * 0 takes a Boolean success value, posts the plan and maps the response with that value. Other
 * modes take an error instead.
 */
package plan.send.rx

import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.sync.elralor.send.SendAsNewPlanDefinitions
import velrato.android.common.data.api.errorhandling.HttpError

import app.data.mapping.BooleanValueFunc
import app.data.mapping.DatabaseResultMapper

import rx.Single
import rx.functions.Func1

class SendAsNewPlanFunc(val sendAsNew: SendAsNewPlanDefinitions, val plan: ElraLor, val mode: Int) : Func1<Any?, Single<*>> {

    override fun call(value: Any?): Single<*> {
        when (mode) {
            0 -> {
                val success = value as Boolean?
                return sendAsNew.requester().post(plan).map(BooleanValueFunc(success))
            }
            else -> {
                val e = value as Throwable
                // Only an HttpError client error posts the plan again, and that result is mapped
                // to false. Any other error gives false without posting.
                if (e is HttpError && e.isClientError()) {
                    return sendAsNew.requester().post(plan).map(DatabaseResultMapper.mapToFalse)
                } else {
                    return rx.Single.just(false)
                }
            }
        }
    }
}
