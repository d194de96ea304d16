package velrato.android.common.domain.prefs

import velrato.android.common.domain.model.club.Club

/**
 * Stores a club as the primary club in the prefs.
 */
interface IClubPrefsDataMapper {
    fun saveClub(club: Club)
}
