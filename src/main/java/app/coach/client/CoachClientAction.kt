/*
 * Serves as an RxJava Func1 for two unrelated pipeline steps, chosen by which constructor built it
 * and recorded in caseIndex. Built from email and password (case 0), call takes a String, uses it
 * as the IP address in a user request body, and sends a basic-auth PUT through the requester's api
 * service. Built from the interactor (case 1), call marks the captured client as pro with the
 * given dates and sends that update. The four argument fields are cast back to the types of
 * whichever constructor ran, so the value passed to call must match that case.
 */
package app.coach.client

import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.access.AccessRequester
import velrato.android.common.domain.api.access.AccessRequester.PutUserWithBasicAuthRequest
import velrato.android.common.domain.api.user.requestbody.UserJsonRequestBody
import velrato.android.virtuagym.presentation.screen.coach.client.pro.model.CoachClientUpdateProInteractor
import app.data.mapping.DatabaseResultMapper
import app.dorrinor.RxContinuation
import rx.Single
import rx.functions.Func1

class CoachClientAction : Func1<Any?, Any?> {
  /**
   * 0 means the auth request and 1 the pro update; call sends any value other than 0 to the pro
   * update.
   */
  val caseIndex: Int

  // Captured values; what they hold depends on caseIndex.
  val firstArgument: Any?
  val secondArgument: Any?
  val thirdArgument: Any?
  val fourthArgument: Any?

  constructor(interactor: CoachClientUpdateProInteractor, client: CoachClient, startPro: Timestamp, endPro: Timestamp?) {
    caseIndex = 1
    firstArgument = interactor
    secondArgument = client
    thirdArgument = startPro
    fourthArgument = endPro
  }

  constructor(email: String, password: String, requestFlag: Boolean?, accessRequester: AccessRequester) {
    caseIndex = 0
    firstArgument = email
    secondArgument = password
    thirdArgument = requestFlag
    fourthArgument = accessRequester
  }

  override fun call(objectToEvaluate: Any?): Any? {
    return when(caseIndex) {
      0 -> {
        // The emitted value must be a String; a null or non-String input makes this cast throw.
        putUserWithBasicAuth(objectToEvaluate as String)
      }
      else -> {
        updateProStatus(objectToEvaluate as CoachClient?)
      }
    }
  }

  private fun putUserWithBasicAuth(ipAddress: String): Single<*> {
    val email = firstArgument as String
    val password = secondArgument as String
    val requestFlag = thirdArgument as Boolean?
    val accessRequester = fourthArgument as AccessRequester
    val jsonRequestBody = UserJsonRequestBody(email, password, ipAddress)
    // The captured flag is required here: if it was null, the !! throws before any request is
    // sent.
    val putUserWithBasicAuthRequest = PutUserWithBasicAuthRequest(email, password, jsonRequestBody, requestFlag!!)
    val map = DatabaseResultMapper.accessResponse
    // onErrorReturn turns a failed request into an item, so the mapper runs on error responses too
    // and the Single completes instead of failing.
    return accessRequester.apiService.execute(putUserWithBasicAuthRequest).onErrorReturn(accessRequester.OnErrorResponse()).map(map)
  }

  private fun updateProStatus(updatedCoachClient: CoachClient?): Single<*> {
    val interactor = firstArgument as CoachClientUpdateProInteractor
    val client = secondArgument as CoachClient
    val startPro = thirdArgument as Timestamp
    val endPro = fourthArgument as Timestamp?
    // The captured client is updated; the emitted one is not used.
    client.isPro = true
    client.proStart = startPro
    client.proEnd = endPro
    // The modified time is taken when call runs, not when the action was built.
    client.modified = Timestamp.now()
    // The send result is passed through RxContinuation along with the updated client and the start
    // date.
    return interactor.sendProStatusUpdate(client).map(RxContinuation(client, startPro))
  }
}
