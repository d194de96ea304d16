/*
 * Blocks the subscribing thread in runBlocking while the requester fetches the message for
 * remoteId, then emits that result, which may be null, as the Single's success value.
 */
package message.remote

import velrato.android.common.domain.api.message.requester.MessageRequester
import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber

class MessageByRemoteIdOnSubscribe(val messageRequester: MessageRequester, val remoteId: Int) : Single.OnSubscribe<Any?> {

    override fun call(subscriber: SingleSubscriber<in Any?>) {
        var message: Any? = null
        runBlocking {
            message = messageRequester.getMessageByRemoteId(remoteId)
        }
        subscriber.onSuccess(message)
    }
}
