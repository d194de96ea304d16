package velrato.android.common.domain.model.club.member

/**
 * One field a club identifies its members by (for example a member number), with the value the
 * user entered.
 */
class ClubMemberIdentifier(val key: String, val value: String)
