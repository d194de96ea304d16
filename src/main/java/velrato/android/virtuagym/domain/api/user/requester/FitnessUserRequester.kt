package velrato.android.virtuagym.domain.api.user.requester

import velrato.android.common.domain.api.user.requester.UserRequester
import javax.inject.Inject

/**
 * The fitness app's user requester: the profile dialogs (name, username, e-mail) send through it.
 */
class FitnessUserRequester @Inject constructor() : UserRequester()
