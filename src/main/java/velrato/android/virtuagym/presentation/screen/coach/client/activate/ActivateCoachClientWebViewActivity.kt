package velrato.android.virtuagym.presentation.screen.coach.client.activate

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.home.refresh.CallbackDispatcher
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.screen.webpage.view.WebViewFragment
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The platform's sign-up page for a client the coach activates, opened with the client's
 * activation link ("extra_activation_link") and signed in as the coach. It closes with RESULT_OK as
 * soon as the page leaves the invite sign-up.
 */
class ActivateCoachClientWebViewActivity : BaseActivity() {

    class ActivationPageFragment : WebViewFragment() {

        override fun getUrl(): String {
            return VelratoAppBase.getAutologinUrl(requireActivity(), requireActivity().intent.getStringExtra(EXTRA_ACTIVATION_LINK))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activate_coach_client)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.activate_coach_client_title)
        displayCancel(toolbar)

        val fragment = ActivationPageFragment()
        fragment.javaScriptEnabled = true
        fragment.pageStartedListener = CallbackDispatcher(this)
        supportFragmentManager.beginTransaction().replace(R.id.screen_container, fragment).commit()
    }

    companion object {
        const val EXTRA_ACTIVATION_LINK = "extra_activation_link"
    }
}
