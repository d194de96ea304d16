package velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.model

import velrato.android.common.domain.model.club.member.ClubMemberIdentifier

/** What a club member entered to be found by the club: the club's identifying fields and values. */
data class CmaCustomRegistrationInfo(val identifiers: List<ClubMemberIdentifier>)
