/*
 * Creates the app's FitnessDatabase under its file name before each test. Clubs are written
 * through ClubDataMapper and read through a ClubRepository whose club mapper gets its feature and
 * subscribed-content mappers by hand. The test inserts a club, reads back some of its fields,
 * inserts again with the same id 42 and a new name, and finally deletes all clubs.
 */
package velrato.android.common.domain.db.club

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.clubsubscribedcontent.ClubSubscribedContentMapper
import velrato.android.virtuagym.domain.db.FitnessDatabase

/** A club written by the data mapper is read back by the repository, replaced, and deleted. */
@RunWith(RobolectricTestRunner::class)
class ClubRepositoryTest {

    private val repository = ClubRepository().apply {
        clubMapper = ClubMapper().apply {
            clubFeatureMapper = ClubFeatureMapper()
            clubSubscribedContentMapper = ClubSubscribedContentMapper()
        }
    }
    private val dataMapper = ClubDataMapper()

    @Before
    fun openDatabase() {
        // Getting the writable database makes the helper open and create its schema before the
        // mappers use it; the returned handle is not kept.
        FitnessDatabase(RuntimeEnvironment.getApplication(), "virtuagym.db").writableDatabase
    }

    /**
     * id is fixed at 42, so calls with different names describe the same club.
     */
    private fun club(name: String) = Club(
        id = 42L, superClubId = 7L, urlId = "gym", name = name, facebookPage = null, proLink = null,
        description = "Open all week", logoUrl = null, printLogoUrl = null, domain = "gym.example",
        backgroundLogoUrl = null, mainColor = 1, gradientLightColor = 2, gradientDarkColor = 3,
        clubInfoLink = null, androidApplicationId = "app.id", iOsApplicationId = "ios.id",
        openingHours = emptyList(), hoursNotes = null, countryCode = "NL", currencySign = "€",
        streetName = "Main street 1", zipCode = "1000AA", city = "Town", website = null,
        emailAddress = null, contactPhone = null, gpsLocation = "52.37,4.89", accentColor = 4,
        clubInfoAddress = "Main street 1, Town", language = "en", clubInfoCoverImageUrl = null,
        portalId = 9, services = emptyList(), affiliateShopLink = null, isNonFitness = false,
        isFreemiumCoaching = true, coachMembership = null
    )

    @Test
    fun storesReplacesAndDeletesAClub() {
        // insert returns a count, which is 1 for the single club.
        assertEquals(1, dataMapper.insert(listOf(club("Gym"))).toBlocking().value())
        val stored = repository.get(42L).toBlocking().value()
        assertEquals("Gym", stored.name)
        assertEquals(7L, stored.superClubId)
        assertEquals("52.37,4.89", stored.gpsLocation)
        assertEquals(true, stored.isFreemiumCoaching)

        // A second insert with id 42 replaces the row instead of adding one, as the new name and a
        // getAll size of 1 show.
        dataMapper.insert(listOf(club("Gym Two"))).toBlocking().value()
        assertEquals("Gym Two", repository.get(42L).toBlocking().value().name)
        assertEquals(1, repository.getAll().toBlocking().value().size)

        // deleteAll returns the number of rows it removed, which is 1 here.
        assertEquals(1, dataMapper.deleteAll().toBlocking().value())
        assertEquals(0, repository.getAll().toBlocking().value().size)
    }
}
