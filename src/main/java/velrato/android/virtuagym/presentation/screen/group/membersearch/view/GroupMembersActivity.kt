/*
 * Shows a group's members in the shared user-list activity, with GroupMembersPresenter as its
 * presenter. onCreate injects dependencies, gives itself to the presenter as its view and then
 * attaches. The group is read from the launching intent each time it is requested.
 */
package velrato.android.virtuagym.presentation.screen.group.membersearch.view

import android.os.Bundle
import velrato.android.common.domain.model.group.Group
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.group.membersearch.presenter.GroupMembersPresenter
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.presentation.screen.userlist.view.UsersListActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class GroupMembersActivity : UsersListActivity(), GroupMembersPresenter.View {

    @Inject lateinit var membersPresenter: GroupMembersPresenter

    public override val emptyMessageResId: Int
        get() = R.string.members_no_content

    public override val titleResId: Int
        get() = R.string.social_group_members

    override fun getPresenter(): UserListPresenter<*> {
        return membersPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to come first, because membersPresenter is lateinit and the next two lines
        // would throw without it.
        Injector.getActivityComponent(this).inject(this)

        // The view is assigned before attach, so anything that attach sets off and that reads
        // view.group finds it already set.
        membersPresenter.view = this

        membersPresenter.attach(this)
    }

    /**
     * The launching intent must carry a Group under "extra_remote"; if the extra is missing, the
     * null result fails the cast to the non-null Group type and throws.
     */
    override val group: Group
        get() = intent.getSerializableExtra("extra_remote") as Group

    companion object
}
