/*
 * Shows one row per privacy option and lets the user pick who may see each part of the profile,
 * while a presenter loads the current values and sends the edits. onCreate builds the rows in enum
 * order, attaches the presenter and then starts the load. From then on the presenter drives the
 * screen through the View callbacks: it fills each row's value text via showValue and switches the
 * rows on with enableSettingsInteraction. A pick goes through showOptionsList, whose callback
 * hands the chosen index back to the presenter. Saving is started only from onPause, and only when
 * the screen is finishing.
 */
package velrato.android.virtuagym.presentation.screen.settings.privacy.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsOption
import velrato.android.virtuagym.presentation.screen.settings.privacy.model.UserPrivacySettingsValueOption
import velrato.android.virtuagym.presentation.screen.settings.privacy.presenter.UserPrivacySettingsPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import x9.UserPrivacyClickListener
import javax.inject.Inject

/**
 * One row per privacy setting: tapping the row picks its value, the info button explains it.
 * The edits are sent when the screen is left.
 */
class UserPrivacySettingsActivity : BaseActivity(), UserPrivacySettingsPresenter.View {

    @Inject
    lateinit var presenter: UserPrivacySettingsPresenter

    private lateinit var progressBar: ProgressBar
    private lateinit var errorView: TextView
    private lateinit var content: LinearLayout
    /**
     * Holds the value text view of each row. It is filled while the rows are built, so showValue
     * can find the view for an option.
     */
    private val valueViews = mutableMapOf<UserPrivacySettingsOption, TextView>()
    /**
     * Holds the rows in enum order so that enableSettingsInteraction can switch them all on at
     * once.
     */
    private val rows = mutableListOf<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first because presenter is lateinit and is used at the end of onCreate.
        Injector.getActivityComponent(this).inject(this)
        setContentView(R.layout.activity_user_privacy_settings)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.privacy_settings_title)
        displayBackArrow(toolbar)

        progressBar = findViewById(R.id.progress_bar)
        errorView = findViewById(R.id.privacy_settings_error)
        content = findViewById(R.id.privacy_settings_content)

        // Branch n of the click listener shows the info of option n; n + 9 picks its value.
        UserPrivacySettingsOption.values().forEachIndexed { index, option ->
            val row = LayoutInflater.from(this).inflate(R.layout.item_privacy_setting, content, false)
            row.findViewById<TextView>(R.id.privacy_setting_title).setText(option.nameResId)
            valueViews[option] = row.findViewById(R.id.privacy_setting_value)
            row.findViewById<View>(R.id.privacy_setting_info).setOnClickListener(UserPrivacyClickListener(this, index))
            // Info taps get ids 0 to 8 and row taps get ids 9 to 17. The offset 9 equals the
            // number of options, so the two ranges stay apart only while the enum has nine
            // entries.
            row.setOnClickListener(UserPrivacyClickListener(this, index + 9))
            // A disabled row swallows taps without running its click listener, so no value can be
            // picked before the presenter enables the rows. The info button is a separate child
            // view and keeps working while the values load.
            row.isEnabled = false
            rows.add(row)
            content.addView(row)
        }

        // The view is attached before the load so that the presenter's callbacks during loading
        // reach this screen.
        presenter.view = this
        presenter.loadUserPrivacy()
    }

    override fun onPause() {
        super.onPause()
        // Only a pause that ends the screen sends the edits. A pause such as switching to another
        // app sends nothing.
        if (isFinishing) {
            presenter.saveUserPrivacy()
        }
    }

    override fun onDestroy() {
        // Clears the presenter's subscriptions so that results still in flight are no longer
        // delivered to this activity.
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    override fun showLoader() {
        progressBar.visibility = View.VISIBLE
    }

    override fun hideLoader() {
        progressBar.visibility = View.GONE
    }

    override fun showErrorMessage() {
        errorView.visibility = View.VISIBLE
    }

    override fun hideErrorMessage() {
        errorView.visibility = View.GONE
    }

    override fun showContent() {
        content.visibility = View.VISIBLE
    }

    override fun hideContent() {
        content.visibility = View.GONE
    }

    override fun showOptionsList(title: Int, options: List<UserPrivacySettingsValueOption>, selectedIndex: Int, onSelected: (Int) -> Unit) {
        val names = options.map { getString(it.nameResId) }.toTypedArray()
        // Builds a single-choice list with selectedIndex checked. A pick closes the dialog and
        // passes its position in options to onSelected, and Cancel closes it without a call. For
        // example, with options [EVERYONE, ONLY_ME], tapping the second row calls onSelected(1).
        AlertDialog.Builder(this)
            .setTitle(title)
            .setSingleChoiceItems(names, selectedIndex) { dialog, which ->
                dialog.dismiss()
                onSelected(which)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun showEmptyState() {
        errorView.setText(R.string.privacy_settings_empty)
        errorView.visibility = View.VISIBLE
    }

    override fun hideEmptyState() {
        errorView.visibility = View.GONE
    }

    override fun showSaveSuccess() {
        // The toast uses the application context rather than the activity, because the save is
        // started while this screen is finishing.
        Toast.makeText(applicationContext, R.string.privacy_settings_saved, Toast.LENGTH_SHORT).show()
    }

    override fun showSaveError() {
        Toast.makeText(applicationContext, R.string.privacy_settings_save_error, Toast.LENGTH_LONG).show()
    }

    override fun showUnknownValueError(typeId: String) {
        Toast.makeText(applicationContext, getString(R.string.privacy_settings_unknown_value, typeId), Toast.LENGTH_LONG).show()
    }

    /**
     * Each setting callback below maps to its enum entry and goes through showValue.
     */
    override fun showVisibleNameSetting(option: UserPrivacySettingsValueOption) = showValue(UserPrivacySettingsOption.VISIBLE_NAME, option)

    override fun showPostAndFollowSetting(option: UserPrivacySettingsValueOption) = showValue(UserPrivacySettingsOption.PROFILE_POST_AND_FOLLOW, option)

    override fun showProgressPictureSetting(option: UserPrivacySettingsValueOption) = showValue(UserPrivacySettingsOption.PROGRESS_PICTURES, option)

    override fun showNutritionUpdatesAwardsSetting(option: UserPrivacySettingsValueOption) = showValue(UserPrivacySettingsOption.NUTRITION_UPDATES_AWARDS, option)

    override fun showFitProfileSetting(option: UserPrivacySettingsValueOption) = showValue(UserPrivacySettingsOption.FIT_PROFILE, option)

    override fun showAchievementsChallengesSetting(option: UserPrivacySettingsValueOption) = showValue(UserPrivacySettingsOption.PROGRESS_CHALLENGES, option)

    override fun showActivitiesSetting(option: UserPrivacySettingsValueOption) = showValue(UserPrivacySettingsOption.ACTIVITY_UPDATES, option)

    override fun showFollowersSetting(option: UserPrivacySettingsValueOption) = showValue(UserPrivacySettingsOption.FOLLOWERS_AND_FOLLOWING, option)

    override fun showLeaderboardSetting(option: UserPrivacySettingsValueOption) = showValue(UserPrivacySettingsOption.LEADERBOARD, option)

    override fun showOptionDetails(option: UserPrivacySettingsOption) {
        AlertDialog.Builder(this)
            .setTitle(option.nameResId)
            .setMessage(option.descriptionResId)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun enableSettingsInteraction() {
        rows.forEach { it.isEnabled = true }
    }

    private fun showValue(setting: UserPrivacySettingsOption, option: UserPrivacySettingsValueOption) {
        // Writes the name of the chosen value into the row of setting. The ?. skips a setting that
        // has no row.
        valueViews[setting]?.setText(option.nameResId)
    }

    companion object {
        /**
         * Takes no extras, because the screen gets everything it shows from the presenter.
         */
        fun getCallingIntent(context: Context): Intent = Intent(context, UserPrivacySettingsActivity::class.java)
    }
}
