/*
 * Runs one of five jobs when an RxJava Single is subscribed. The public constructor that was used
 * sets the private kind, and kind picks the branch in call and fixes how target and argument are
 * cast. Kind 0 fills a ContactDetails from the Android contacts provider through a chain of
 * ContentResolver queries keyed by the contact's id. Kind 1 emits a file Uri for a stored video,
 * or an error. Kind 2 blocks on a suspending save. Kind 3 sends scanned QR text to an API and
 * leaves emission to two handlers. Kind 4 runs a string action and emits Unit.
 */
package app.dataloading

import android.net.Uri
import android.provider.ContactsContract
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.contact.ContactRetriever
import velrato.android.common.extensions.withDefaultSchedulers
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.widget.video.activity.model.LocalUriRetrieveInteractor
import velrato.android.virtuagym.domain.api.qrcode.request.QrCodeApiRequestPut
import velrato.android.virtuagym.presentation.screen.scanner.JsonQrContentInteractor
import velrato.android.virtuagym.presentation.screen.scanner.model.QrContentJsonModel
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerLfConnectDelegate
import kotlinx.coroutines.runBlocking
import org.json.JSONException
import org.json.JSONObject
import qrscanner.callbacks.QrScannerLfConnectHandler
import rx.Single
import rx.SingleSubscriber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The private constructor pairs a kind code with its target and argument, and the public
 * constructors below fix those pairings, so each cast in call matches the types passed in.
 */
class DeferredSingleTask private constructor(
        private val kind: Int,
        private val target: Any,
        private val argument: Any,
): Single.OnSubscribe<Any?> {

    /**
     * Kind 0: the retriever supplies contentResolver, buildContactSelection and getColumnString,
     * all used inside the with block.
     */
    constructor(contactRetriever: ContactRetriever, contactUri: Uri) : this(0, contactRetriever, contactUri)

    constructor(localUriRetrieveInteractor: LocalUriRetrieveInteractor, activityInfo: ActivityInfo) : this(1, localUriRetrieveInteractor, activityInfo)

    constructor(jsonQrContentInteractor: JsonQrContentInteractor, jsonModel: QrContentJsonModel) : this(2, jsonQrContentInteractor, jsonModel)

    /**
     * Here the String is the target and the delegate is the argument, and the kind 3 branch casts
     * them in that order.
     */
    constructor(qrReadedString: String, delegate: QrScannerLfConnectDelegate) : this(3, qrReadedString, delegate)

    /**
     * Kind 4 is reached through the else branch, so any kind outside 0 to 3 would also be treated
     * as an action.
     */
    constructor(action: (String) -> Unit, content: String) : this(4, action, content)

    /**
     * Kind 2 emits the save's result or its failure;
     * kind 3 leaves the result to the request handlers.
     */
    override fun call(value: SingleSubscriber<in Any?>) {
        when (kind) {
            0 -> {
                with (target as ContactRetriever) {
                    val contactUri = argument as Uri
                    // Starts empty; each later query sets only the fields it finds a row for, and
                    // the object is emitted with whatever was filled.
                    val data = ContactRetriever.ContactDetails()

                    // When contentResolver is null, this query and all later ones are skipped, id
                    // stays null, and an empty ContactDetails is still emitted.
                    contentResolver?.let { resolver ->
                        val cursor = resolver.query(contactUri, null, null, null, null)!!
                        // get the ID
                        if (cursor.moveToFirst()) {
                            // Only the first row is read. The display name goes into firstName as
                            // a fallback, which the structured-name query below may replace.
                            data.id = cursor.getColumnString(ContactsContract.Contacts._ID)
                            data.firstName = cursor.getColumnString(ContactsContract.Contacts.DISPLAY_NAME)
                        }
                        cursor.close()
                    }

                    val id = data.id
                    // Without an id from the first query, none of the detail queries run.
                    if (id != null) {
                        // get Name
                        contentResolver?.let { resolver ->
                            val nameSelection = buildContactSelection(id) +
                                    "  AND " + ContactsContract.Data.MIMETYPE + " = ? AND ( " +
                                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME + " IS NOT NULL OR  " +
                                    ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME + " IS NOT NULL )"

                            // The single argument fills the ? that follows MIMETYPE, limiting rows
                            // to structured-name entries.
                            val selectionArgs = arrayOf(
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                            )

                            resolver.query(ContactsContract.Data.CONTENT_URI,
                                    arrayOf(
                                            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                                            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME
                                    ),
                                    nameSelection,
                                    selectionArgs,
                                    null
                            )!!.let { nameCursor ->
                                if (nameCursor.moveToFirst()) {
                                    // Both columns come from the first matching row. Because the
                                    // filter needs only one of them to be non-null, the display
                                    // name is replaced even when just the family name exists.
                                    data.firstName = nameCursor.getColumnString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
                                    data.lastName = nameCursor.getColumnString(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
                                }
                                nameCursor.close()
                            }
                        }

                        // get phone number mobile
                        contentResolver?.let { resolver ->
                            val phoneSelection = buildContactSelection(id) + " AND " +
                                    ContactsContract.CommonDataKinds.Phone.NUMBER + " IS NOT NULL AND (" +
                                    ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE + " OR " +
                                    ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MAIN + " OR " +
                                    ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_HOME + " )"
                            // The selection keeps only mobile, main and home numbers. The CASE
                            // ranks mobile 1, main 2 and all else 3, then sorts by TYPE. For a
                            // contact with a home and a main number, the main number comes first.
                            val phone = resolver.query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    arrayOf(
                                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                                            ContactsContract.CommonDataKinds.Phone.TYPE),
                                    phoneSelection,
                                    null,
                                    //show Mobile number first
                                    "CASE " + ContactsContract.CommonDataKinds.Phone.TYPE +
                                            "  WHEN " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE + " THEN 1" +
                                            " WHEN " + ContactsContract.CommonDataKinds.Phone.TYPE_MAIN + " THEN 2" +
                                            " ELSE 3 END, " + ContactsContract.CommonDataKinds.Phone.TYPE + " ASC"
                            )!!

                            phone.let { phoneCursor ->
                                if (phoneCursor.moveToFirst()) {
                                    // Only the top-ranked row is kept, so phoneMobile holds a main
                                    // or home number when the contact has no mobile number.
                                    data.phoneMobile = phoneCursor.getColumnString(ContactsContract.CommonDataKinds.Phone.NUMBER)
                                }
                                phoneCursor.close()
                            }
                        }

                        // get email
                        contentResolver?.let { resolver ->
                            val emailSelection = buildContactSelection(id) + " AND " +
                                    ContactsContract.CommonDataKinds.Email.DATA + " IS NOT NULL"
                            // Rows with an address are sorted by their numeric TYPE, and only the
                            // first one is used.
                            val email = resolver.query(
                                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                    arrayOf(
                                            ContactsContract.CommonDataKinds.Email.ADDRESS,
                                            ContactsContract.CommonDataKinds.Email.TYPE),
                                    emailSelection,
                                    null,
                                    ContactsContract.CommonDataKinds.Email.TYPE + " ASC")!!

                            email.let { emailCursor ->
                                if (emailCursor.moveToFirst()) {
                                    data.email = emailCursor.getColumnString(ContactsContract.CommonDataKinds.Email.ADDRESS)
                                }
                                emailCursor.close()
                            }
                        }

                        // get address
                        contentResolver?.let { resolver ->
                            val addressSelection = buildContactSelection(id) + " AND " +
                                    ContactsContract.CommonDataKinds.StructuredPostal.TYPE + " != " + ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK
                            // Work addresses are excluded; the remaining rows come in ascending
                            // TYPE order.
                            val address = resolver.query(
                                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                                    arrayOf(
                                            ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                                            ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                                            ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                                            ContactsContract.CommonDataKinds.StructuredPostal.TYPE),
                                    addressSelection,
                                    null,
                                    ContactsContract.CommonDataKinds.StructuredPostal.TYPE + " ASC")!!

                            address.let { addressCursor ->
                                while (addressCursor.moveToNext()) {
                                    // Every row read overwrites street, city and zip code
                                    // together, so the three fields always describe the same
                                    // address.
                                    data.streetName = addressCursor.getColumnString(ContactsContract.CommonDataKinds.StructuredPostal.STREET)
                                    data.city = addressCursor.getColumnString(ContactsContract.CommonDataKinds.StructuredPostal.CITY)
                                    data.zipCode = addressCursor.getColumnString(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)
                                    // A HOME row ends the loop with its values kept; if there is
                                    // none, the last row read stays in data.
                                    if (addressCursor.getInt(addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE)) == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME) {
                                        //prioritise HOME type (we have the data we need)
                                        break
                                    }
                                }
                                addressCursor.close()
                            }
                        }

                        // get birthdate
                        contentResolver?.let { resolver ->
                            val bornSelection = buildContactSelection(id) + " AND " +
                                    ContactsContract.Data.MIMETYPE + " = ? AND " +
                                    ContactsContract.CommonDataKinds.Event.TYPE + " = " + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY + " AND " +
                                    ContactsContract.CommonDataKinds.Event.START_DATE + " IS NOT NULL"
                            // Fills the MIMETYPE placeholder so that only event rows are matched,
                            // narrowed to birthdays with a start date.
                            val bornSelectionArgs = arrayOf(
                                    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
                            )

                            val born = resolver.query(
                                    ContactsContract.Data.CONTENT_URI,
                                    arrayOf(ContactsContract.CommonDataKinds.Event.START_DATE),
                                    bornSelection,
                                    bornSelectionArgs,
                                    null)!!

                            born.let { bornCursor ->
                                if (bornCursor.moveToFirst()) {
                                    // Only the first birthday row is considered.
                                    val startMsgDateString: String = bornCursor.getColumnString(ContactsContract.CommonDataKinds.Event.START_DATE)
                                    // An empty date string skips parsing and leaves birthday
                                    // unset.
                                    if (startMsgDateString.isNotEmpty()) {
                                        try {
                                            // The pattern expects year, month and day, such as
                                            // 1990-04-12. A string that does not parse is logged,
                                            // and birthday stays unset without failing the Single.
                                            val df = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                                            data.birthday = df.parse(startMsgDateString)
                                        } catch (e: Exception) {
                                            Logger.logMessage("Import from contact, birthday parse failed for : $startMsgDateString")
                                        }

                                    }
                                }
                                bornCursor.close()
                            }
                        }
                    }

                    Logger.logDebug("Contact Details: $data")
                    // Kind 0 reports success in every case that reaches here, including an unknown
                    // id with no fields filled.
                    value.onSuccess(data)
                }
            }
            1 -> {
                with (target as LocalUriRetrieveInteractor) {
                    val activityInfo = argument as ActivityInfo
                    // The file name is the last path segment of the video URL, placed under
                    // filesDir. A URL ending in /clips/intro.mp4 maps to filesDir/intro.mp4. A
                    // null videoUrl or a URL without a path segment throws here.
                    val localVideoFileFinal = File(context.filesDir, Uri.parse(activityInfo.definition.videoUrl!!).lastPathSegment!!)

                    if (localVideoFileFinal.exists()) {
                        value.onSuccess(Uri.fromFile(localVideoFileFinal))
                    } else {
                        // A missing file is reported through onError rather than as a null Uri.
                        value.onError(Throwable("Video not downloaded yet."))
                    }
                }
            }
            2 -> {
                with (target as JsonQrContentInteractor) {
                    val jsonModel = argument as QrContentJsonModel
                    // runBlocking holds the subscribing thread until the save finishes, and any
                    // exception the save throws is caught here.
                    val result = try {
                        runBlocking {
                            saveScannedContent(jsonModel)
                        }
                    } catch (e: Exception) {
                        value.onError(e)
                        // Returning here keeps onSuccess from running after onError has already
                        // been sent.
                        return
                    }
                    value.onSuccess(result)
                }
            }
            3 -> {
                val qrReadedString = target as String
                with (argument as QrScannerLfConnectDelegate) {
                    // The request body carries the scanned text under qr_text. If put fails, the
                    // failure is logged and the object is sent without it.
                    val paramsApi = JSONObject()
                    try {
                        paramsApi.put("qr_text", qrReadedString)
                    } catch (ex: JSONException) {
                        Logger.logException(ex)
                    }

                    // Two handlers share the delegate and the subscriber. The one built with 0
                    // receives the request's result and the one built with 1 receives its error.
                    // This branch never calls value itself.
                    val success = QrScannerLfConnectHandler(
                            this,
                            value,
                            0)
                    val error = QrScannerLfConnectHandler(
                            this,
                            value,
                            1)
                    // The request runs asynchronously, so call returns before any result arrives.
                    // The error lambda passes the throwable to the second handler.
                    qrCodeRequester.executeApiRequest(QrCodeApiRequestPut(paramsApi)).withDefaultSchedulers().subscribe(success) { error.call(it) }
                }
            }
            else -> {
                // The cast cannot check the lambda's parameter type at runtime; the constructor
                // taking (String) -> Unit is the only one that sets this shape.
                @Suppress("UNCHECKED_CAST")
                (target as (String) -> Unit).invoke(argument as String)
                // Unit is emitted only after the action returns; if the action throws, the
                // exception leaves call and onSuccess is skipped.
                value.onSuccess(Unit)
            }
        }
    }
}
