/*
 * Builds a member's check-in payload as JSON, encrypts it with a key generated from a superclub
 * id, and passes the prefixed token to the View to show as a QR code. showQrCode runs both steps
 * directly, and ClubLoadedHandler calls the same two methods after a club load. view must be
 * assigned before either method runs, because both read it.
 */
package velrato.android.virtuagym.presentation.screen.qrcodegenerator.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.JsonObject
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.encryption.CryptLib
import velrato.android.common.presentation.base.ScreenPresenter
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject
import kotlin.jvm.JvmField

class QrCodeGeneratorPresenter @Inject
constructor() : ScreenPresenter() {

    @Inject
    lateinit var clubRepository: ClubRepository
    @Inject
    lateinit var primaryColor: PrimaryColor
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    @JvmField
    var cryptLib: CryptLib? = null

    lateinit var view: View

    private val subscriptions = CompositeSubscription()

    // Reads the member ids from preferences, falling back to 0 and to an empty string when they
    // are unset; view.isClubMember chooses which stored id becomes club_member_id.
    fun buildQrCodeJson(): String {
        val vgMemberId = VelratoAppBase.prefs.preferences.getLong("member.member_id", 0L)

        var clubMemberId = ""
        if (view.isClubMember()) {
            clubMemberId = VelratoAppBase.prefs.getString("member.club_member_id", "")
        } else {
            clubMemberId = VelratoAppBase.prefs.getString("member.external_member_id", "")
        }

        val qrCodeJsonObject = JsonObject()
        // The offset is subtracted so the payload carries server time: with a device clock at 1000
        // seconds and an offset of 30, the payload gets 970.
        val serverTimeOffsetSeconds = VelratoAppBase.prefs.preferences.getLong("device_server_time_offset_seconds", 0)
        qrCodeJsonObject.put("timestamp", Timestamp.now().getSeconds() - serverTimeOffsetSeconds)
        qrCodeJsonObject.put("vg_member_id", vgMemberId)
        qrCodeJsonObject.putOpt("club_member_id", clubMemberId)

        return qrCodeJsonObject.toString()
    }

    /** Logs the screen view; the check-in code is part of the club access flow. */
    fun trackFirebaseScreenView() {
        analyticsInteractor.trackScreen(AnalyticsScreen.FITNESS_ACCESS)
    }

    fun showQrCode() {
        val encryptedToken = encryptQrPayload(buildQrCodeJson())
        view.showQrCodeImage(encryptedToken)
    }

    fun encryptQrPayload(qrPayload: String): String {
        // Stays empty when cryptLib was not injected; the error is then shown, and the empty
        // string is still returned to the caller, which passes it to showQrCodeImage.
        var encryptedToken = ""

        cryptLib?.let { crypt ->
            val superclubId = userDetails.superClubId
            // If there is no superclub, use the default as a fallback
            val usedSuperclubId = if (superclubId > 0) superclubId else VelratoAppBase.prefs.clubId

            // Example: with a superClubId of 0, the key comes from prefs.clubId, and the result is
            // vg_checkin_qr= followed by the encrypted text.
            val encrypted = crypt.encrypt(qrPayload, crypt.generateKey(usedSuperclubId))
            encryptedToken = "vg_checkin_qr=$encrypted"
        } ?: view.showEncryptionError()

        return encryptedToken
    }

    // isClubMember decides which stored member id goes into the payload; the remaining methods are
    // display callbacks.
    interface View {
        fun showQrCodeImage(qrCode: String)
        fun showClubName(clubName: String)
        fun showEncryptionError()
        fun isClubMember(): Boolean
        fun showErrorMessage(messageResId: Int)
        fun showLoading()
        fun hideLoading()
    }
}
