/*
 * Gets details of a picked contact. getContactDetails runs a DeferredSingleTask built from this
 * retriever and the contact URI, then blocks until it gives a value. The injected context must be
 * set before that call, because it supplies the content resolver. getColumnString and
 * buildContactSelection are helpers for reading contact rows.
 */
package velrato.android.common.data.contact

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import app.dataloading.DeferredSingleTask
import rx.Single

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
     * The name, e-mail, mobile number, birthday and address of the contact the user picked, read
     * on the calling thread (DeferredSingleTask kind 0); parts the contact lacks stay empty.
     */
    fun getContactDetails(contactUri: Uri): ContactDetails? {
        // The resolver is filled from the context only when still null, so one assigned beforehand
        // is kept.
        if (contentResolver == null) {
            contentResolver = context.contentResolver
        }
        return Single.create(DeferredSingleTask(this, contactUri)).toBlocking().value() as ContactDetails?
    }

    // A null column value becomes "" instead of null.
    fun Cursor.getColumnString(colName: String): String {
        return getString(getColumnIndex(colName)) ?: ""
    }

    // For example, id "42" gives the selection "contact_id = 42".
    fun buildContactSelection(contactId: String?): String {
        return ContactsContract.Data.CONTACT_ID + " = " + contactId
    }
}
