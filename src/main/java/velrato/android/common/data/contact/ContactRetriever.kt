package velrato.android.common.data.contact

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract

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

    fun Cursor.getColumnString(colName: String): String {
        // Null column values come back as an empty string; a missing column gives index -1.
        return getString(getColumnIndex(colName)) ?: ""
    }

    private fun buildContactSelection(contactId: String?): String {
        // The id is concatenated, not bound as an argument, so a null id produces "= null".
        return ContactsContract.Data.CONTACT_ID + " = " + contactId
    }
}
