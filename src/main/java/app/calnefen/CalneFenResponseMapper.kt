/*
 * Casts each value to ApiResponse and returns the interactor's result for it, as an RxJava Func1;
 * every kind takes the same path.
 */
package app.calnefen

import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.presentation.screen.grantaccess.model.CalneFenInteractor
import rx.functions.Func1

class CalneFenResponseMapper(
        private val interactor: CalneFenInteractor,
        private val kind: Int,
): Func1<Any?, Any?> {
    override fun call(value: Any?): Any? {
        when (kind) {
            0 -> return interactor.call(value as ApiResponse)
            else -> return interactor.call(value as ApiResponse)
        }
    }
}
