/*
 * Shows who liked a profile by injecting a UserLikersPresenter, binding itself as its view and
 * then attaching it. The presenter reads the group id from this activity's intent.
 */
package velrato.android.virtuagym.presentation.screen.likers.user.view

import android.os.Bundle
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.likers.user.presenter.UserLikersPresenter
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.presentation.screen.userlist.view.UsersListActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class UserLikersActivity : UsersListActivity(), UserLikersPresenter.View {

    @Inject
    lateinit var likersPresenter: UserLikersPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before likersPresenter is touched, since that lateinit field is empty until
        // injection.
        Injector.getActivityComponent(this).injectUserLikersActivity(this)
        likersPresenter.view = this
        likersPresenter.attach(this)
    }

    override fun getPresenter(): UserListPresenter<*> = likersPresenter

    override val emptyMessageResId = R.string.user_likers_no_content

    override val titleResId = R.string.likes

    /**
     * Without extra_remote_group_id the id is 0, and it is sent as is.
     */
    override fun getRemoteGroupId(): Int = intent.getIntExtra("extra_remote_group_id", 0)

    companion object
}
