/*
 * Lets a coach create or edit a professional profile in a form that is prefilled either from a
 * profile passed as JSON in the intent extra or from the current user's details. The activity is
 * the presenter's View, but it also writes presenter state directly: skills, products, birthday,
 * profile image URL and the profile opened with. Product rows in my_products_container mirror
 * presenter.products index by index, and removal relies on that. On save the form is validated, a
 * WelriNex is built from the fields plus presenter state, and an update or create call is launched
 * in the presenter's scope.
 */
package velrato.android.virtuagym.presentation.screen.coach.professionalprofile.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.transition.TransitionManager
import com.google.gson.Gson
import com.squareup.picasso.Callback
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.coaching.domain.model.welrinex.WelriNexProduct
import velrato.android.coaching.domain.model.welrinex.CoachSkill
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.validation.EmailValidator
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.applyNavigationBarInsets
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.common.presentation.widget.dialog.message.MessageDialog
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.professionalprofile.presenter.ProfessionalProfileEditorPresenter
import velrato.android.virtuagym.presentation.widget.coachproduct.CoachProductItemView
import velrato.android.virtuagym.presentation.widget.dialog.coachfinder.AddEditProductDialog
import velrato.android.virtuagym.presentation.widget.spinner.MultiSelectSpinner
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import imageloading.ImageLoaderHelper
import focus.BirthdayFocusListener
import imagepick.HomeImageOptionListener
import kotlinx.android.synthetic.main.activity_professional_profile_editor.*
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import javax.inject.Inject

class ProfessionalProfileEditorActivity : BaseActivity(), ProfessionalProfileEditorPresenter.View {

    @Inject
    lateinit var presenter: ProfessionalProfileEditorPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    /**
     * Held so that dismissLoading can close the dialog opened by showLoading; each showLoading
     * call replaces the reference.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Localized skill names in the order of CoachSkill.values(), so a spinner index is also a
     * CoachSkill ordinal position.
     */
    private val skills = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_professional_profile_editor)
        // Injection runs after setContentView and before any injected field is used, such as
        // keyboardHelper on the next line.
        Injector.getActivityComponent(this).inject(this)
        keyboardHelper.bind(this)
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        supportActionBar?.title = getString(R.string.professional_profile)

        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        coach_profile_content_holder.applyNavigationBarInsets()

        val noEmoji = InputFilterType.NO_EMOJI
        // Length caps per field: names 50, profession 40, bio 3000, email 60, phone 42, link 100.
        // Only the phone number has no character filter, and email uses the EMAIL filter type
        // instead of NO_EMOJI.
        first_name.filters = arrayOf(CustomInputFilter(noEmoji), InputFilter.LengthFilter(50))
        last_name.filters = arrayOf(CustomInputFilter(noEmoji), InputFilter.LengthFilter(50))
        profession.filters = arrayOf(CustomInputFilter(noEmoji), InputFilter.LengthFilter(40))
        bio.filters = arrayOf(CustomInputFilter(noEmoji), InputFilter.LengthFilter(3_000))
        email.filters = arrayOf(CustomInputFilter(InputFilterType.EMAIL), InputFilter.LengthFilter(60))
        phone_number.filters = arrayOf(InputFilter.LengthFilter(42))
        link.filters = arrayOf(CustomInputFilter(noEmoji), InputFilter.LengthFilter(100))

        // Names are added in enum order; onIndicesSelected below maps indices back through the
        // same order, so the two loops must stay aligned.
        for (skill in CoachSkill.values()) {
            val skillName = resources.getString(skill.nameResId)
            this.skills.add(skillName)
        }
        skills_spinner.setItems(this.skills)
        skills_spinner.setListener(object : MultiSelectSpinner.OnMultipleItemsSelectedListener {
            // The spinner's empty state is reapplied only when the presenter holds no skills.
            override fun onSelectionCleared() {
                if (presenter.skills.isEmpty()) {
                    presenter.view.clearSkills()
                }
            }

            override fun onNamesSelected(strings: List<String>) {
                // Not implemented
            }

            // Rebuilds presenter.skills from scratch on every selection by walking
            // CoachSkill.values() with a running index. For example, indices [0, 2] select the
            // first and third enum constants; an empty list leaves the skills empty and clears the
            // spinner.
            override fun onIndicesSelected(indices: List<Int>) {
                presenter.skills = ArrayList()
                if (!indices.isEmpty()) {
                    var i = 0
                    for (skill in CoachSkill.values()) {
                        if (indices.contains(i)) {
                            presenter.skills.add(skill)
                        }
                        i++
                    }
                }
                if (presenter.skills.isEmpty()) {
                    presenter.view.clearSkills()
                }
            }
        })
        skills_spinner.emptyText = resources.getString(R.string.none)

        profile_picture.setOnClickListener { presenter.uploadPicture() }

        // The birthday field never opens the keyboard; a click asks the presenter for the date
        // dialog instead.
        birthday.showSoftInputOnFocus = false
        birthday.setOnClickListener { presenter.onBirthdayDialogRequested() }
        birthday.onFocusChangeListener = BirthdayFocusListener(this)

        add_product_holder.setOnClickListener { presenter.onAddProductRequested() }

        // Must be set before the prefill below, which calls back through presenter.view.
        presenter.view = this

        val existingProfile = getWelriNex()
        // Stored so that a later save can reuse this profile's id and userId.
        presenter.profile = existingProfile
        if (existingProfile != null) {
            // In this case the user is updating an existing profile
            val newAvatarUrl = existingProfile.avatarUrl
            presenter.profileImageUrl = newAvatarUrl
            presenter.view.setProfileImage(newAvatarUrl)
            presenter.view.setFirstName(existingProfile.firstName)
            presenter.view.setLastName(existingProfile.lastName)
            // In both branches the birthday passed to updateBirthday is a Calendar built from
            // userDetails.currentTimestamp.
            val calendar = presenter.userDetails.currentTimestamp
            presenter.updateBirthday(calendar.toCalendar(calendar))
            presenter.view.setProfession(existingProfile.jobTitle)
            presenter.view.setBio(existingProfile.bio)
            // When there are skills, they are shown by mapping each one to its localized name,
            // which setSkills matches against the spinner items.
            presenter.skills = existingProfile.skills
            if (presenter.skills.isEmpty()) {
                presenter.view.clearSkills()
            } else {
                val selectedItems = presenter.skills.map { presenter.context.getString(it.nameResId) }
                presenter.view.setSkills(selectedItems)
            }
            presenter.products = existingProfile.products
            // Adds one row per product in list order. With 3 products sizeProducts is 2, and the
            // body runs for i = 0, 1 and 2 before 2 < 2 stops the loop; with none, 0 <= -1 skips
            // it entirely.
            var i = 0
            val sizeProducts = presenter.products.size - 1
            if (i <= sizeProducts) {
                do {
                    val product = presenter.products[i]
                    presenter.view.addProductView(product)
                } while (i++ < sizeProducts)
            }
            presenter.view.setEmail(existingProfile.email)
            presenter.view.setPhoneNumber(existingProfile.phoneNumber)
            presenter.view.setLink(existingProfile.link)
        } else {
            // In this case it's a new profile
            val newAvatarUrl = presenter.userDetails.avatarUrl
            presenter.profileImageUrl = newAvatarUrl
            presenter.view.setProfileImage(newAvatarUrl)
            presenter.view.setFirstName(presenter.userDetails.firstName)
            presenter.view.setLastName(presenter.userDetails.lastName)
            val calendar = presenter.userDetails.currentTimestamp
            presenter.updateBirthday(calendar.toCalendar(calendar))
            presenter.view.clearSkills()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The save menu is inflated into the toolbar directly rather than into the passed menu.
        toolbar.inflateMenu(R.menu.menu_save)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            // Hides the keyboard first so that the error states or the loading dialog are not
            // covered by it.
            presenter.view.hideKeyboard()

            // Rules: first and last name not empty, a birthday set, profession at least 2
            // characters, bio at least 1 character, and email either empty or accepted by
            // EmailValidator.
            val isNameFillInValid = presenter.view.getFirstName().isNotEmpty()
            val isLastNameFillInValid = presenter.view.getLastName().isNotEmpty()
            val isBirthDayFillInValid = presenter.birthday != null
            val isProfessionFillInValid = presenter.view.getProfession().length >= 2
            val isBioFillInValid = presenter.view.getBio().length >= 1
            val isEmailFillInValid = if (presenter.view.getEmail().isEmpty()) {
                true
            } else {
                EmailValidator.isValid(presenter.view.getEmail())
            }

            val isFillInValid = listOf(isNameFillInValid, isLastNameFillInValid, isBirthDayFillInValid, isProfessionFillInValid,
                isBioFillInValid, isEmailFillInValid)

            // Every failing field gets its own error, not just the first one. For example, an
            // empty first name and profession "A" mark both fields.
            if (isFillInValid.contains(false)) {
                if (!isNameFillInValid) presenter.view.showFirstNameMandatoryError()
                if (!isLastNameFillInValid) presenter.view.showLastNameMandatoryError()
                if (!isBirthDayFillInValid) presenter.view.showBirthdayMandatoryError()
                if (!isProfessionFillInValid) presenter.view.showProfessionMandatoryError()
                if (!isBioFillInValid) presenter.view.showBioMandatoryError()
                if (!isEmailFillInValid) presenter.view.showEmailInvalidError()
            } else {
                // Without a connection, nothing is sent and only a message is shown.
                if (presenter.networkDetector.isConnected()) {
                    presenter.view.showLoading(presenter.context.getString(R.string.social_sending_profile))
                    // Name and birth date are written into userDetails before the profile is
                    // built, and whether or not the save later succeeds.
                    presenter.userDetails.setName(presenter.view.getFirstName(), presenter.view.getLastName())
                    val birthDay = presenter.birthday
                    if (birthDay != null) presenter.userDetails.setUserBirthDate(birthDay)
                    // Re-parses the intent extra. The !! reads below rely on presenter.profile
                    // having been set from the same extra in onCreate.
                    val hasExistingProfile = presenter.view.getWelriNex() != null

                    // A new profile has no id yet (0) and belongs to the current user. An edited
                    // profile keeps both ids from the profile it was opened with.
                    val profileId = if (hasExistingProfile) {
                        presenter.profile!!.id
                    } else {
                        0L
                    }
                    val profileUserId = if (hasExistingProfile) {
                        presenter.profile!!.userId
                    } else {
                        presenter.userDetails.userId.toLong()
                    }

                    // Gender comes from userDetails and the image URL from presenter state, since
                    // neither has a form field. Skills and products are the presenter's live
                    // lists.
                    val welriNex = WelriNex(profileId, profileUserId,
                        presenter.view.getFirstName(),
                        presenter.view.getLastName(),
                        presenter.view.getProfession(),
                        presenter.profileImageUrl,
                        presenter.userDetails.gender,
                        presenter.view.getBio(),
                        presenter.view.getPhoneNumber(),
                        presenter.view.getEmail(),
                        presenter.view.getLink(),
                        presenter.skills,
                        presenter.products
                    )
                    // The choice between update and create follows the same existing-profile check
                    // that picked the ids.
                    if (hasExistingProfile) {
                        presenter.presenterScope.launch { presenter.saveProfileUpdate(welriNex) }
                    } else {
                        presenter.presenterScope.launch { presenter.saveProfileCreate(welriNex) }
                    }
                } else {
                    presenter.view.showMessage(presenter.context.getString(R.string.error_action_requires_network))
                }
            }

            // The save item is consumed even when validation fails or there is no network.
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun setLastName(lastName: String) {
        last_name.setText(lastName)
    }

    override fun getPhoneNumber(): String {
        return phone_number.text.toString()
    }

    override fun setFirstName(firstName: String) {
        first_name.setText(firstName)
    }

    override fun resetProductItems() {
        // Iterates every child except the last one, which is not a product row (addProductView
        // inserts new rows before it). Each row is refreshed in place.
        for (index in 0 until my_products_container.childCount - 1) {
            val productItemView = my_products_container.getChildAt(index) as CoachProductItemView

            productItemView.refresh()
        }
    }

    override fun getEmail(): String {
        return email.text.toString()
    }

    override fun getWelriNex(): WelriNex? {
        // The extra holds a WelriNex serialized as JSON. Each call parses a new instance, and the
        // method returns null when the extra is absent.
        val profileJson = intent.getStringExtra(ProfessionalProfileEditorActivity.EXTRA_COACH_PROFILE)
        if (profileJson != null) {
            val welriNex = Gson().fromJson(profileJson, WelriNex::class.java)
            return welriNex
        }
        return null
    }

    override fun setLink(url: String?) {
        link.setText(url)
    }

    override fun getBio(): String {
        return bio.text.toString()
    }

    override fun getDateFormat(): DateFormat {
        // Uses the device's locale and user date-format settings.
        return android.text.format.DateFormat.getDateFormat(applicationContext)
    }

    override fun addProductView(product: WelriNexProduct) {
        val listener = object : CoachProductItemView.Listener {

            // Marks the next dialog save as an edit, so the product is not appended again.
            override fun onEdit(product: WelriNexProduct) {
                presenter.isNewProduct = false
                presenter.view.showProductDialog(product)
            }

            override fun onRemove(product: WelriNexProduct) {
                // Finds the product's list position with ==, and removes the same index from both
                // the list and the container. This keeps the list and the rows aligned.
                var foundPosition = 0
                var i = 0
                val sizeProducts = presenter.products.size - 1
                if (i <= sizeProducts) {
                    do {
                        // Equality here uses WelriNexProduct.equals, so the first equal
                        // product in the list is the one taken.
                        if (product == presenter.products[i]) {
                            foundPosition = i
                            break
                        }
                    } while (i++ < sizeProducts)
                }
                presenter.products.removeAt(foundPosition)
                presenter.view.removeProductView(foundPosition)
            }
        }

        val productItem = CoachProductItemView(this, product, listener)
        // Inserts before the container's last child, so rows keep list order ahead of that final
        // view.
        val viewIndex = my_products_container.childCount - 1
        my_products_container.addView(productItem, viewIndex)
    }

    override fun setSkills(items: List<String>) {
        skills_spinner.setSelection(items)
    }

    override fun showBirthdayMandatoryError() {
        birthday.error = getString(R.string.field_mandatory)
    }

    /**
     * The passed calendar sets the dialog's initial date. OK pushes the picked date to the
     * presenter and then moves focus to the profession field.
     */
    override fun showDatePicker(calendar: Calendar, timestamp: Timestamp) {
        val dialog = dialogFactory.createDatePickerDialog()
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                val datePickerDialog = dialog as DatePickerDialog
                val calendar = datePickerDialog.selectedCalendar
                presenter.updateBirthday(calendar)
                presenter.view.focusProfession()
                datePickerDialog.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.cancel()
            }
        }
        dialog.setDate(calendar)
        dialog.timestamp = timestamp
        // Any date may be chosen; no range is enforced by the dialog here.
        dialog.isAllowAnyDate = true
        dialog.accentColor = accentColor.getColor()
        dialog.show()
    }

    override fun focusProfession() {
        profession.requestFocus()
    }

    override fun setBio(bio: String?) {
        this.bio.setText(bio)
    }

    override fun showEmailInvalidError() {
        email.error = getString(R.string.email_invalid)
    }

    override fun getFirstName(): String {
        return first_name.text.toString()
    }

    override fun showProfessionMandatoryError() {
        profession.error = getString(R.string.field_mandatory)
    }

    override fun showMessage(message: String) {
        // Shown with no title.
        MessageDialog(this, null, message).show()
    }

    override fun setPhoneNumber(phoneNumber: String?) {
        phone_number.setText(phoneNumber)
    }

    override fun setEmail(email: String?) {
        this.email.setText(email)
    }

    override fun dismissLoading() {
        // Does nothing if no loading dialog has been shown.
        loadingDialog?.dismiss()
    }

    override fun setResultIntent(data: Intent) {
        // Only sets the result; closing the screen is left to the caller.
        setResult(Activity.RESULT_OK, data)
    }

    override fun showFirstNameMandatoryError() {
        first_name.error = getString(R.string.field_mandatory)
    }

    override fun finish() {
        super.finish()
        // Applied on every finish so that the screen slides down when it closes.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
    }

    override fun setProfession(jobTitle: String) {
        profession.setText(jobTitle)
    }

    override fun clearPictureAndShowLoader() {
        // The spinner stays visible until setProfileImage's callback hides it.
        profile_picture.setImageDrawable(null)
        picture_loader.visibility = View.VISIBLE
    }

    override fun removeProductView(positionInViewList: Int) {
        // Removal happens between starting and ending a transition on product_holder.
        TransitionManager.beginDelayedTransition(product_holder)
        my_products_container.removeViewAt(positionInViewList)
        TransitionManager.endTransitions(product_holder)
    }

    override fun showProductDialog(product: WelriNexProduct) {
        val listener = object : AddEditProductDialog.Listener {
            override fun onProductSaved(product: WelriNexProduct) {
                // For a new product, the product is appended to both the list and the container.
                // For an edit, nothing is re-added and the existing rows are only refreshed.
                if (presenter.isNewProduct) {
                    presenter.products.add(product)
                    presenter.view.addProductView(product)
                } else {
                    presenter.view.resetProductItems()
                }
            }
        }

        val dialog = AddEditProductDialog.newInstance(product, listener)
        val transaction = supportFragmentManager.beginTransaction()
        // Shown as a fragment with no back-stack entry. commitAllowingStateLoss lets the commit go
        // ahead even after state has been saved, at the cost of the transaction possibly being
        // lost on restore.
        transaction.disallowAddToBackStack()
        transaction.add(dialog, "Product")
        transaction.commitAllowingStateLoss()
    }

    override fun showImagePickOptions() {
        // Copies the resource array into a mutable list for the list dialog; the choice is handled
        // by HomeImageOptionListener.
        val imageOptions = ArrayList(Arrays.asList(*resources.getStringArray(R.array.image_pick_options)))
        dialogFactory.createListDialog(imageOptions, HomeImageOptionListener(this), null).show()
    }

    override fun showBioMandatoryError() {
        bio.error = getString(R.string.field_mandatory)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results, such as a picked image, are forwarded to the presenter after the base class has
        // seen them.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
        // Presenter subscriptions are dropped whenever the screen pauses.
        presenter.subscriptions.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        // The screen is tracked on every resume, not just on the first open.
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.COACH_PROFILE_EDITOR)
    }

    override fun getProfession(): String {
        return profession.text.toString()
    }

    override fun getLastName(): String {
        return last_name.text.toString()
    }

    override fun hideKeyboard() {
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val focusedView = this.currentFocus
        // Does nothing when no view holds focus, since there is no window token to use.
        if (focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun getLink(): String {
        return link.text.toString()
    }

    override fun clearSkills() {
        skills_spinner.setSelection(ArrayList())
    }

    override fun showLoading(loadingMessage: String) {
        // The dialog cannot be dismissed by the user; only dismissLoading closes it.
        loadingDialog = LoadingDialog(this, loadingMessage).apply {
            color = this@ProfessionalProfileEditorActivity.accentColor.getColor()
            setCancelable(false)
            show()
        }
    }

    override fun setProfileImage(imageUrl: String?) {
        // A null URL leaves the current picture and the loader visibility unchanged. Otherwise a
        // 220x220 thumbnail is loaded, with the neutral avatar as placeholder.
        if (imageUrl != null) {
            val loader = ImageLoaderHelper.buildLoader(imageLoader, imageUrl,
                ImageQualityPath.PROFILE_PICTURE_THUMB_220_220, R.drawable.ic_gender_neutral)
            loader.requestCreator.into(profile_picture, object : Callback {
                // The loader is hidden whether loading succeeds or fails.
                override fun onSuccess() {
                    picture_loader.visibility = View.GONE
                }

                override fun onError(e: Exception) {
                    picture_loader.visibility = View.GONE
                }
            })
        }
    }

    override fun showLastNameMandatoryError() {
        last_name.error = getString(R.string.field_mandatory)
    }

    override fun setBirthday(birthdayText: String) {
        birthday.setText(birthdayText)
    }

    companion object {

        /**
         * Intent extra key for the profile JSON; its presence is what makes the screen edit rather
         * than create.
         */
        const val EXTRA_COACH_PROFILE = "extra_coach_profile"
    }
}
