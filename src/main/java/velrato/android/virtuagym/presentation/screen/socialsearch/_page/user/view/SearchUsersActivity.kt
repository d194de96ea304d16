/*
 * Hosts SearchUsersFragment as a full screen with a search bar and an invite button. Typed text is
 * pushed into SocialSearchBus.sOnQueryChangedObservable, which the fragment's presenter listens
 * to, so the activity never calls the presenter directly. While resumed it also listens on
 * UserListBus and opens the profile of any selected user.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.applyTopInsets
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FragmentWrapperActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.socialsearch.SocialSearchBus
import velrato.android.virtuagym.presentation.screen.userlist.UserListBus
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.activity_search_users.*
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class SearchUsersActivity : FragmentWrapperActivity() {

    @Inject
    lateinit var socialSearchBus: SocialSearchBus

    @Inject
    lateinit var userListBus: UserListBus

    @Inject
    lateinit var navigator: Navigator

    val subscriptions = CompositeSubscription()

    override fun createFragment(): Fragment {
        // The result-return extra doubles as the followings-only flag; a missing extra reads as
        // false, so a plain launch searches all users.
        val searchingFollowingsOnly = intent.getBooleanExtra(EXTRA_RETURN_USER_AS_RESULT, false).equals(true)
        return SearchUsersFragment.newInstance(searchingFollowingsOnly, isInFragmentWrapper = true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run here, before onResume uses userListBus and navigator.
        Injector.getActivityComponent(this).inject(this)

        supportActionBar!!.setTitle(R.string.search)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        setNavigationBarColor(R.color.white_fifty_percent_alpha, screen_container)

        search_bar.onQueryTextChangedListener = object : SearchBar.OnQueryTextChangedListener {
            override fun onQueryTextChanged(query: String?) {
                // A null query is sent as an empty string, which the presenter stores as an empty
                // query and answers with the general no-members message when nothing is found.
                SocialSearchBus.sOnQueryChangedObservable.onNext(query ?: "")
            }
        }

        fab.setOnClickListener { openInviteFriends() }
        fab.applyTopInsets()
    }

    /** Lets the user send an invitation to the app through any app that shares text. */
    private fun openInviteFriends() {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, getString(R.string.search_users_invite_text))
        startActivity(Intent.createChooser(intent, getString(R.string.search_users_invite_title)))
    }

    override fun onPause() {
        super.onPause()
        // clear() unsubscribes but keeps the container reusable, so onResume can subscribe again;
        // profile navigation therefore only happens while the activity is in the foreground.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        subscriptions.add(userListBus.subscribeToUserSelected { navigator.openUserProfile(it) })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_users
    }

    companion object {
        private const val EXTRA_RETURN_USER_AS_RESULT = "extra_return_user_as_result"
    }
}
