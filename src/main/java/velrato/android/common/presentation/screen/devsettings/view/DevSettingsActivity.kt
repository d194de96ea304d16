/*
 * Builds the developer settings screen, where each switch and text field writes its value straight
 * into VelratoAppBase.prefs under a fixed key as soon as the user changes it. onCreate first wires
 * every listener, then points the presenter back at this activity and restores each control from
 * the same keys through presenter.view, calling presenter.refresh between steps. Because the
 * watchers are already attached, restoring a text field re-runs its watcher and writes the parsed
 * value back. Server, act-as-user and club controls are only revealed when presenter.userDetails
 * reports the user is not an Apple test account.
 */
package velrato.android.common.presentation.screen.devsettings.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.setVisible
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.devsettings.presenter.DevSettingsPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_dev_settings.*
import javax.inject.Inject

/**
 * Implements DevSettingsView by mapping each call onto one widget in activity_dev_settings; the
 * presenter reaches these methods through its view field.
 */
class DevSettingsActivity : BaseActivity(), DevSettingsView {

    /**
     * Filled by the injector call in onCreate; it must be set before any listener below fires,
     * since every text watcher calls presenter.refresh.
     */
    @Inject
    lateinit var presenter: DevSettingsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before the synthetic widget properties below are touched, or
        // they have no view to resolve to.
        setContentView(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.layout.activity_dev_settings)
        CommonInjector.getActivityComponent(this).injectDevSettingsActivity(this)
        setSupportActionBar(toolbar)
        this.displayBackArrow(toolbar)
        toolbar.setTitle(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.string.dev_settings)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // Switch listeners persist the new state on every toggle; the same keys are read back
        // later in onCreate to restore the switches.
        devsettings_use_acceptance.setOnCheckedChangeListener { _, isChecked ->
            VelratoAppBase.prefs.putBoolean("dev.use_acceptance", isChecked)
        }

        devsettings_use_test.setOnCheckedChangeListener { _, isChecked ->
            VelratoAppBase.prefs.putBoolean("dev.usetest", isChecked)
        }

        devsettings_account_act_as_user.setOnCheckedChangeListener { _, isChecked ->
            VelratoAppBase.prefs.putBoolean("dev.act_as_user", isChecked)
        }

        devsettings_act_as_user_id.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the whole field rather than the callback arguments, so the stored value
                // always matches what is displayed.
                val actAsUserId = devsettings_act_as_user_id.text.toString()
                presenter.refresh()

                var id: Int
                // Non-numeric, empty or out-of-Int-range text makes parseInt throw, so it is
                // stored as 0; for example "42" stores 42 while "" or "12345678901" stores 0.
                try {
                    id = Integer.parseInt(actAsUserId)
                } catch (e: NumberFormatException) {
                    id = 0
                }

                VelratoAppBase.prefs.putInt("dev.act_as_user_id", id)
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
        })

        devsettings_server_id.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val serverId = devsettings_server_id.text.toString()
                presenter.refresh()
                // Stored as raw text with no parsing, so an empty field stores an empty string.
                VelratoAppBase.prefs.putString("dev.test_server_id", serverId)
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
        })

        devsettings_test_account_club_id.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val clubIdStr = devsettings_test_account_club_id.text.toString()
                presenter.refresh()

                var clubId: Int
                try {
                    clubId = Integer.parseInt(clubIdStr)
                } catch (e: NumberFormatException) {
                    clubId = 0
                }

                // Only positive ids are kept: "7" stores 7, while "0", "-3" or "x" remove the key,
                // matching the restore step that shows an empty field when the stored id is not
                // above 0.
                if (clubId > 0) {
                    VelratoAppBase.prefs.putInt("test_account_club_id", clubId)
                } else {
                    VelratoAppBase.prefs.remove("test_account_club_id")
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
        })

        devsettings_use_cma_access_screen.setOnCheckedChangeListener { _, isChecked ->
            VelratoAppBase.prefs.putBoolean("dev.force_cma_access_screen", isChecked)
        }

        devsettings_use_vg_oauth_login.setOnCheckedChangeListener { _, isChecked ->
            VelratoAppBase.prefs.putBoolean("dev.force_vg_oauth_authentication", isChecked)
        }
        devsettings_kc_idp_hint.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            // These two watchers act in afterTextChanged rather than onTextChanged, but likewise
            // store the full field text on every edit.
            override fun afterTextChanged(editable: Editable?) {
                val kcIdpHint = devsettings_kc_idp_hint.text.toString()
                presenter.refresh()
                VelratoAppBase.prefs.putString("dev.force_vg_oauth_idp_hint", kcIdpHint)
            }
        })

        devsettings_vg_oauth_client_id.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                val vgOauthClientId = devsettings_vg_oauth_client_id.text.toString()
                presenter.refresh()
                VelratoAppBase.prefs.putString("dev.force_vg_oauth_client_id", vgOauthClientId)
            }
        })

        // The view must be attached before the presenter.view calls below, which all route back
        // into this activity's overrides.
        presenter.view = this
        presenter.refresh()
        // Missing keys default to false, leaving the switch unchecked; a switch listener only
        // fires when the state actually changes, so restoring an unchecked switch writes nothing.
        if (VelratoAppBase.prefs.getBoolean("dev.use_acceptance", false)) {
            presenter.view.checkAcceptance()
        } else {
            presenter.view.uncheckAcceptance()
        }

        presenter.refresh()
        if (VelratoAppBase.prefs.getBoolean("dev.usetest", false)) {
            presenter.view.checkUseTest()
        } else {
            presenter.view.uncheckUseTest()
        }

        presenter.refresh()
        // setServerId feeds the server field, whose watcher then writes the same string back to
        // the prefs.
        val serverId = VelratoAppBase.prefs.getString("dev.test_server_id", "")
        presenter.view.setServerId(serverId)

        // Apple test accounts keep server selection and act-as-user options hidden; the related
        // values are still restored into the hidden controls.
        if (!presenter.userDetails.isAppleTestAccount) {
            presenter.view.showServerSelection()
            presenter.view.showActAsUserOptions()
        }

        presenter.refresh()
        if (VelratoAppBase.prefs.getBoolean("dev.act_as_user", false)) {
            presenter.view.checkActAsUser()
        } else {
            presenter.view.uncheckActAsUser()
        }

        // The result of refresh supplies the act-as-user id; a null id becomes an empty field,
        // which the watcher then parses and stores as 0.
        val userId = presenter.refresh().actAsUserId
        presenter.view.setActAsUserId(if (userId == null) "" else userId.toString())

        // The club option group is likewise hidden for Apple test accounts, and its field is not
        // filled for them at all.
        if (!presenter.userDetails.isAppleTestAccount) {
            presenter.view.showTestAccountClubOptions()
            val clubId = VelratoAppBase.prefs.testAccountClubId
            presenter.view.setTestAccountClubId(if (clubId > 0) clubId.toString() else "")
        }

        presenter.refresh()
        if (VelratoAppBase.prefs.getBoolean("dev.force_cma_access_screen", false)) {
            presenter.view.checkCmaAccessScreen()
        } else {
            presenter.view.uncheckCmaAccessScreen()
        }

        presenter.refresh()
        if (VelratoAppBase.prefs.getBoolean("dev.force_vg_oauth_authentication", false)) {
            presenter.view.checkVgOauthLogin()
        } else {
            presenter.view.uncheckVgOauthLogin()
        }

        presenter.refresh()
        val kcIdpHintString = VelratoAppBase.prefs.getString("dev.force_vg_oauth_idp_hint", "")
        presenter.view.setKcIdpHint(kcIdpHintString)

        presenter.refresh()
        val vgOauthClientId = VelratoAppBase.prefs.getString("dev.force_vg_oauth_client_id", "")
        presenter.view.setVgOauthClientId(vgOauthClientId)
    }

    /**
     * Plays the slide-out animation once the activity is finished instead of the default
     * transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Setting text fires the field's watcher, so each set method here also rewrites the matching
     * preference.
     */
    override fun setActAsUserId(userId: String) {
        devsettings_act_as_user_id.setText(userId)
    }

    override fun uncheckUseTest() {
        devsettings_use_test.isChecked = false
    }

    /**
     * The show methods only make an option group visible; onCreate calls them for accounts that
     * are not Apple test accounts.
     */
    override fun showActAsUserOptions() {
        devsettings_act_as_user_options.setVisible()
    }

    override fun setTestAccountClubId(clubId: String) {
        devsettings_test_account_club_id.setText(clubId)
    }

    override fun checkUseTest() {
        devsettings_use_test.isChecked = true
    }

    override fun setServerId(serverId: String) {
        devsettings_server_id!!.setText(serverId)
    }

    override fun uncheckVgOauthLogin() {
        devsettings_use_vg_oauth_login.isChecked = false
    }

    override fun showServerSelection() {
        devsettings_server_selection.setVisible()
    }

    override fun setVgOauthClientId(clientId: String) {
        devsettings_vg_oauth_client_id.setText(clientId)
    }

    override fun uncheckActAsUser() {
        devsettings_account_act_as_user.isChecked = false
    }

    override fun checkAcceptance() {
        devsettings_use_acceptance.isChecked = true
    }

    override fun checkActAsUser() {
        devsettings_account_act_as_user.isChecked = true
    }

    override fun uncheckAcceptance() {
        devsettings_use_acceptance.isChecked = false
    }

    override fun checkVgOauthLogin() {
        devsettings_use_vg_oauth_login.isChecked = true
    }

    override fun setKcIdpHint(kcIdpHint: String) {
        devsettings_kc_idp_hint.setText(kcIdpHint)
    }

    override fun uncheckCmaAccessScreen() {
        devsettings_use_cma_access_screen.isChecked = false
    }

    override fun checkCmaAccessScreen() {
        devsettings_use_cma_access_screen.isChecked = true
    }

    override fun showTestAccountClubOptions() {
        devsettings_test_account_club_id_options.setVisible()
    }

    companion object
}
