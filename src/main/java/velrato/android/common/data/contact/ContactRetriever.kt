package velrato.android.common.data.contact

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import java.io.Serializable
import java.util.Date

import javax.inject.Inject

class ContactRetriever @Inject
constructor() {

    @Inject
    lateinit var context: Context

    var contentResolver: ContentResolver? = null

    data class ContactDetails(
        var id: String? = null,
        var firstName: String = "",
        var lastName: String = "",
        var email: String? = null,
        var phoneMobile: String? = null,
        var birthday: Date? = null,
        var streetName: String? = null,
        var zipCode: String? = null,
        var city: String? = null
    ) : Serializable

    /**
     * The name, e-mail, mobile number, birthday and address of the contact the user picked;
     * null when the contact can not be read. Parts the contact lacks stay empty.
     */
    fun getContactDetails(contactUri: Uri): ContactDetails? {
        val resolver = contentResolver ?: context.contentResolver
        val contactId = resolver.query(contactUri, arrayOf(ContactsContract.Contacts._ID), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getColumnString(ContactsContract.Contacts._ID) else null
        } ?: return null
        val details = ContactDetails(id = contactId)
        resolver.query(ContactsContract.Data.CONTENT_URI, null, buildContactSelection(contactId), null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                when (cursor.getColumnString(ContactsContract.Data.MIMETYPE)) {
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE -> {
                        details.firstName = cursor.getColumnString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
                        details.lastName = cursor.getColumnString(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
                    }
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE ->
                        if (details.email == null) {
                            details.email = cursor.getColumnString(ContactsContract.CommonDataKinds.Email.ADDRESS)
                        }
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE ->
                        if (cursor.getColumnString(ContactsContract.CommonDataKinds.Phone.TYPE) ==
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE.toString()
                        ) {
                            details.phoneMobile = cursor.getColumnString(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        }
                    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE ->
                        if (cursor.getColumnString(ContactsContract.CommonDataKinds.Event.TYPE) ==
                            ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY.toString()
                        ) {
                            details.birthday = parseBirthday(cursor.getColumnString(ContactsContract.CommonDataKinds.Event.START_DATE))
                        }
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE -> {
                        details.streetName = cursor.getColumnString(ContactsContract.CommonDataKinds.StructuredPostal.STREET)
                        details.zipCode = cursor.getColumnString(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)
                        details.city = cursor.getColumnString(ContactsContract.CommonDataKinds.StructuredPostal.CITY)
                    }
                }
            }
        }
        return details
    }

    /** Contacts keep birthdays as "yyyy-MM-dd" (or "--MM-dd" without a year, which is skipped). */
    private fun parseBirthday(date: String): Date? =
        try {
            SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date)
        } catch (e: ParseException) {
            null
        }

    fun Cursor.getColumnString(colName: String): String {
        // Null column values come back as an empty string; a missing column gives index -1.
        return getString(getColumnIndex(colName)) ?: ""
    }

    private fun buildContactSelection(contactId: String?): String {
        // The id is concatenated, not bound as an argument, so a null id produces "= null".
        return ContactsContract.Data.CONTACT_ID + " = " + contactId
    }
}
