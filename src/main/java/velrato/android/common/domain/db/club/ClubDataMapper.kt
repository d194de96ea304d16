/*
 * Writes clubs to the club table. insert, delete and deleteAll each run as an asynchronous
 * database transaction. toContentValues flattens a Club into the row's columns, storing opening
 * hours and services as serialized JSON text.
 */
package velrato.android.common.domain.db.club

import android.content.ContentValues
import com.bluelinelabs.logansquare.LoganSquare
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.api.club.jsonmodel.ClubOpeningPeriodJsonModel
import velrato.android.common.domain.api.club.jsonmodel.ClubServiceJsonModel
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import rx.Single
import javax.inject.Inject

class ClubDataMapper @Inject constructor() : DataMapper() {

    @Inject
    lateinit var clubPrefsDataMapper: IClubPrefsDataMapper

    /**
     * Stores the clubs, replacing stored rows with the same id.
     */
    fun insert(clubs: List<Club>): Single<Int> = object : AsyncDatabaseTransaction() {
        // Each club becomes one row through toContentValues, and the rows are written together;
        // the count comes from replaceAll.
        override fun perform(): Int = replaceAll(ClubRepository.TABLE, clubs.map { toContentValues(it) })
    }.execute()

    /** Removes the clubs the user no longer belongs to. */
    fun delete(clubs: List<Club>): Single<Int> = object : AsyncDatabaseTransaction() {
        // One delete per club, matched on the id column, with the counts summed; an empty list
        // removes nothing and gives 0.
        override fun perform(): Int = clubs.sumOf { club ->
            database.delete(ClubRepository.TABLE, createWhereClause("id", club.id), createWhereArgs(club.id))
        }
    }.execute()

    fun deleteAll(): Single<Int> = object : AsyncDatabaseTransaction() {
        // Null where clause and arguments select every row.
        override fun perform(): Int = database.delete(ClubRepository.TABLE, null, null)
    }.execute()

    /**
     * The columns ClubMapper.fromCursor reads back.
     */
    fun toContentValues(club: Club): ContentValues = ContentValues().apply {
        // Column names match the ones ClubRepository queries by, such as id in byId and name in
        // getAll.
        put("id", club.id)
        put("superclub_id", club.superClubId)
        put("url_id", club.urlId)
        put("name", club.name)
        put("facebook_page", club.facebookPage)
        put("pro_link", club.proLink)
        put("description", club.description)
        put("logo", club.logoUrl)
        put("print_logo", club.printLogoUrl)
        put("domain", club.domain)
        put("logobg", club.backgroundLogoUrl)
        // colour, gradient_start and gradient_end hold the main colour and the light and dark
        // gradient colours.
        put("colour", club.mainColor)
        put("gradient_start", club.gradientLightColor)
        put("gradient_end", club.gradientDarkColor)
        put("info_link", club.clubInfoLink)
        put("android_application_id", club.androidApplicationId)
        put("ios_app_id", club.iOsApplicationId)
        put("hours_notes", club.hoursNotes)
        put("country_code", club.countryCode)
        put("currency_sign", club.currencySign)
        put("street_name", club.streetName)
        put("zipcode", club.zipCode)
        put("city", club.city)
        put("website", club.website)
        put("email", club.emailAddress)
        put("phone", club.contactPhone)
        put("location", club.gpsLocation)
        put("accent_color", club.accentColor)
        put("formatted_address", club.clubInfoAddress)
        put("lang", club.language)
        put("club_info_cover_image", club.clubInfoCoverImageUrl)
        put("portal_group_id", club.portalId)
        // Opening hours are stored as JSON text through LoganSquare with
        // ClubOpeningPeriodJsonModel; null hours put null in the column.
        put("hours", club.openingHours?.let { LoganSquare.serialize(it, ClubOpeningPeriodJsonModel::class.java) })
        // Services are serialized the same way with ClubServiceJsonModel, and null services give a
        // null column.
        put("services", club.services?.let { LoganSquare.serialize(it, ClubServiceJsonModel::class.java) })
        put("affiliate_shop_link", club.affiliateShopLink)
        // Booleans are stored as 1 or 0.
        put("is_nonfitness", if (club.isNonFitness) 1 else 0)
        put("is_freemium_coaching", if (club.isFreemiumCoaching) 1 else 0)
        // Read once into a local so both membership columns come from the same nullable value.
        val coachMembership = club.coachMembership
        put("coach_membership_type", coachMembership?.coachMembershipType)
        // With no coach membership, the type column is null but max clients is 0.
        put("coach_membership_max_clients", coachMembership?.maxClients ?: 0)
    }
}
