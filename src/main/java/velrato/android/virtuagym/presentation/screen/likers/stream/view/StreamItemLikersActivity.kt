/*
 * Shows the likers of a message or social update by binding itself to a StreamItemLikersPresenter
 * and answering its questions from intent extras. onCreate injects the presenter, sets it as the
 * view, then attaches it, and that order matters.
 */
package velrato.android.virtuagym.presentation.screen.likers.stream.view

import android.os.Bundle
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.likers.stream.presenter.StreamItemLikersPresenter
import velrato.android.virtuagym.presentation.screen.userlist.presenter.UserListPresenter
import velrato.android.virtuagym.presentation.screen.userlist.view.UsersListActivity
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class StreamItemLikersActivity : UsersListActivity(), StreamItemLikersPresenter.View {

    enum class Type {
        MESSAGE, SOCIAL_UPDATE
    }

    @Inject
    lateinit var itemLikersPresenter: StreamItemLikersPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come first: itemLikersPresenter is lateinit, and reading it earlier
        // throws UninitializedPropertyAccessException.
        Injector.getActivityComponent(this).injectStreamItemLikersActivity(this)
        // The presenter's lateinit view is set before attach hands control to the presenter.
        itemLikersPresenter.view = this
        itemLikersPresenter.attach(this)
    }

    override fun getPresenter(): UserListPresenter<*> = itemLikersPresenter

    /**
     * If the caller omits extra_entity_type, the extra is null and the non-null cast throws, so
     * every launch must supply it.
     */
    override fun getEntityType(): Type = intent.getSerializableExtra("extra_entity_type") as Type

    /**
     * A missing id falls back to 0, which is then sent to the requester unchanged.
     */
    override fun getEntityId(): Int = intent.getIntExtra("extra_entity_id", 0)

    override val emptyMessageResId = R.string.likers_no_content

    override val titleResId = R.string.social_people_that_like_this

    companion object
}
