/*
 * Creates MessageApi lazily, on first access to api, from the injected factory, so injection must
 * come before that access.
 */
package velrato.android.virtuagym.presentation.screen.composepost.model

import velrato.android.common.data.api.MonolithRetrofitFactory
import javax.inject.Inject

/** The message service on the platform API. */
class MessageApiClient @Inject constructor() {

    @Inject
    lateinit var retrofitFactory: MonolithRetrofitFactory

    val api: MessageApi by lazy { retrofitFactory.create(MessageApi::class.java) }
}
