package velrato.android.coaching.domain.api.clubmember.coaches.jsonmodel

import com.google.gson.annotations.SerializedName

/**
 * One connection of a club member to a coach (the coach's member id); [diaryPrivacy] is how far
 * the member's diary is open to that coach, null when not set.
 */
class MemberCoachJsonModel(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("club_id") val clubId: Long = 0,
    @SerializedName("member_id") val memberId: Long = 0,
    @SerializedName("coach_id") val coachId: Long = 0,
    @SerializedName("diary_privacy") val diaryPrivacy: Long? = null
) {
    class List(@SerializedName("result") val result: kotlin.collections.List<MemberCoachJsonModel> = emptyList())

    class Single(@SerializedName("result") val result: MemberCoachJsonModel? = null)
}
