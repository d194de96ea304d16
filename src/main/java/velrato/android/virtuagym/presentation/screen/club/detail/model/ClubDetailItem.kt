/*
 * Holds the mapped data for one club detail screen: a contact section that is always present, plus
 * opening hours, location and services sections that are null when the club has no data for them.
 * Equality, hashing and toString cover the five constructor fields only, so two items that differ
 * only in canSwitch compare equal.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.model

import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.location.ClubLocationItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.openinghours.ClubOpeninghoursItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesItem
import java.io.Serializable

class ClubDetailItem(
        val clubId: Long,
        val contact: ClubContactItem,
        val openingHours: ClubOpeninghoursItem?,
        val location: ClubLocationItem?,
        val services: ClubServicesItem?
) : Serializable {

    /**
     * Mutable and true by default; LoadItemsSubscription hides the switch button when it is false.
     * It is left out of equals, hashCode and toString.
     */
    var canSwitch = true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClubDetailItem) return false

        if (clubId != other.clubId) return false
        if (contact != other.contact) return false
        if (openingHours != other.openingHours) return false
        if (location != other.location) return false
        if (services != other.services) return false

        return true
    }

    /**
     * Fields are folded in the same order equals compares them, with null sections contributing 0,
     * so items that are equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = clubId.hashCode()
        result = 31 * result + contact.hashCode()
        result = 31 * result + (openingHours?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (services?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ClubDetailItem(clubId=$clubId, contact=$contact, openingHours=$openingHours, location=$location, services=$services)"
    }

}
