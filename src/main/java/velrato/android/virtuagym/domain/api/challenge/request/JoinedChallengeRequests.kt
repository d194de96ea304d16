package velrato.android.virtuagym.domain.api.challenge.request

import velrato.android.common.data.api.request.ApiRequestGet

/** The challenges of the club that the logged-in user joined. */
class JoinedChallengeForLoggedInUserRequestGet(private val clubId: Long) : ApiRequestGet() {

    override fun getUrl(): String = "challenge/joined?club_id=$clubId"
}

/** The challenges of the club that another member (a coach's client) joined. */
class JoinedChallengeForOtherUserRequestGet(private val clubId: Long, private val memberId: Long) : ApiRequestGet() {

    override fun getUrl(): String = "challenge/joined?club_id=$clubId&member_id=$memberId"
}
