/*
 * Holds the editor's state (the profile it was opened with, the birthday, the uploaded picture's
 * address, skills and products) and drives the screen through View. A new picture goes through
 * uploadPicture, then onImageOptionSelected, which hands off to ImagePickerController. The
 * controller starts its intents through startActivityForResult here, gets results forwarded by
 * onActivityResult, and reports back to onImagePicked or onImagePickFailed. Saving goes through
 * saveProfileCreate or saveProfileUpdate, which both end in save. view must be assigned before any
 * of these run, since each one calls into it.
 */
package velrato.android.virtuagym.presentation.screen.coach.professionalprofile.presenter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.api.welrinex.requester.WelriNexRequester
import velrato.android.coaching.domain.model.welrinex.CoachSkill
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.coaching.domain.model.welrinex.WelriNexProduct
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.image.ImageUploadRequester
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.DateFormat
import java.util.Calendar
import javax.inject.Inject

/**
 * A coach's professional profile, new or edited: the coach's details, skills and products, and
 * the profile picture. The screen checks the fields; this presenter stores the profile.
 */
class ProfessionalProfileEditorPresenter @Inject constructor() : ScreenPresenter(), ImagePickerController.ActivityStarter, ImagePickerController.Listener {

    /**
     * The screen's side of the editor: set* fill the form, get* read back what the coach typed,
     * and show*Error marks a single field.
     */
    interface View {
        fun setFirstName(firstName: String)
        fun setLastName(lastName: String)
        fun setProfession(jobTitle: String)
        fun setBio(bio: String?)
        fun setEmail(email: String?)
        fun setPhoneNumber(phoneNumber: String?)
        fun setLink(url: String?)
        fun setBirthday(birthdayText: String)
        fun setSkills(items: List<String>)
        fun clearSkills()
        fun setProfileImage(imageUrl: String?)
        fun clearPictureAndShowLoader()
        fun getFirstName(): String
        fun getLastName(): String
        fun getProfession(): String
        fun getBio(): String
        fun getEmail(): String
        fun getPhoneNumber(): String
        fun getLink(): String
        fun getWelriNex(): WelriNex?
        fun getDateFormat(): DateFormat
        fun addProductView(product: WelriNexProduct)
        fun removeProductView(positionInViewList: Int)
        fun resetProductItems()
        fun showProductDialog(product: WelriNexProduct)
        fun showImagePickOptions()
        fun showDatePicker(calendar: Calendar, timestamp: Timestamp)
        fun focusProfession()
        fun hideKeyboard()
        fun showLoading(loadingMessage: String)
        fun dismissLoading()
        fun showMessage(message: String)
        fun showFirstNameMandatoryError()
        fun showLastNameMandatoryError()
        fun showBirthdayMandatoryError()
        fun showProfessionMandatoryError()
        fun showBioMandatoryError()
        fun showEmailInvalidError()
        fun setResultIntent(data: Intent)
        fun finish()
    }

    /**
     * Filled in by injection; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var context: Context
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject lateinit var welriNexRequester: WelriNexRequester
    @Inject lateinit var imageUploadRequester: ImageUploadRequester
    @Inject lateinit var imagePickerController: ImagePickerController
    @Inject lateinit var navigator: Navigator

    lateinit var view: View

    /** The profile the screen was opened with; null for a new one. */
    var profile: WelriNex? = null
    /**
     * Address of the last picture that uploaded successfully, or null until one has. A failed
     * upload shows this value again, so the previous picture comes back.
     */
    var profileImageUrl: String? = null
    /**
     * Null until a date is picked through updateBirthday.
     */
    var birthday: Calendar? = null
    var skills: ArrayList<CoachSkill> = ArrayList()
    var products: ArrayList<WelriNexProduct> = ArrayList()

    /** Whether the product dialog open now adds a product (else it edits one in place). */
    var isNewProduct = false

    /**
     * Holds the picture-upload subscriptions.
     */
    val subscriptions = CompositeSubscription()

    /**
     * The Calendar object itself is kept, not a copy, and its date is shown using the screen's own
     * DateFormat.
     */
    fun updateBirthday(calendar: Calendar) {
        birthday = calendar
        view.setBirthday(view.getDateFormat().format(calendar.time))
    }

    /**
     * With no birthday yet, the picker opens on the current time. The Timestamp is built from the
     * same calendar's millis, so both arguments describe one moment.
     */
    fun onBirthdayDialogRequested() {
        view.hideKeyboard()
        val calendar = birthday ?: Calendar.getInstance()
        view.showDatePicker(calendar, Timestamp.fromMillis(calendar.timeInMillis))
    }

    /**
     * The flag is set before the dialog opens, so whatever the dialog returns counts as a new
     * product; the product passed is blank (empty string, null, 0.0).
     */
    fun onAddProductRequested() {
        isNewProduct = true
        view.showProductDialog(WelriNexProduct("", null, 0.0))
    }

    fun uploadPicture() {
        view.showImagePickOptions()
    }

    /** Position 0 takes a photo, any other picks one from the gallery. */
    fun onImageOptionSelected(position: Int) {
        if (position == 0) imagePickerController.showCameraChooser(this) else imagePickerController.showGalleryChooser(this)
    }

    /**
     * Every result is forwarded with this presenter as the listener, so the controller can answer
     * through onImagePicked or onImagePickFailed.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        imagePickerController.onActivityResult(requestCode, resultCode, data, this)
    }

    /**
     * Runs on the navigator's activity, so the camera or gallery result returns to that activity's
     * onActivityResult, which must forward it here.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        navigator.activity.startActivityForResult(intent, requestCode)
    }

    /** The picture is uploaded at once; its address goes into the profile when it is saved. */
    override fun onImagePicked(bitmap: Bitmap) {
        // The old picture is cleared while the upload runs. On failure, the exception is logged
        // and the last good address is shown again (nothing if there is none). The no-connection
        // message appears whatever the cause.
        view.clearPictureAndShowLoader()
        subscriptions.add(imageUploadRequester.upload(bitmap).applySchedulers().subscribe({ url ->
            profileImageUrl = url
            view.setProfileImage(url)
        }, {
            Logger.logException(it)
            view.setProfileImage(profileImageUrl)
            view.showMessage(context.getString(R.string.error_no_network_connection))
        }))
    }

    override fun onImagePickFailed() {
        view.showMessage(context.getString(R.string.professional_profile_picture_failed))
    }

    /**
     * Create and update differ only in the requester call; both use the club id from userDetails.
     */
    suspend fun saveProfileCreate(welriNex: WelriNex) {
        save { welriNexRequester.createWelriNex(userDetails.clubId, welriNex) }
    }

    suspend fun saveProfileUpdate(welriNex: WelriNex) {
        save { welriNexRequester.updateWelriNex(userDetails.clubId, welriNex) }
    }

    /** The stored profile goes back to the screen that opened the editor. */
    private suspend fun save(request: suspend () -> WelriNex) {
        // The stored profile replaces profile only if request returns. The result intent is set
        // before finish, so the opening screen receives it. On any Throwable, the loader is
        // dismissed and the screen stays open with the save-failed message.
        try {
            val saved = request()
            profile = saved
            view.dismissLoading()
            view.setResultIntent(Intent().putExtra("extra_coach_profile", saved))
            view.finish()
        } catch (t: Throwable) {
            Logger.logException(t)
            view.dismissLoading()
            view.showMessage(context.getString(R.string.professional_profile_save_failed))
        }
    }
}
