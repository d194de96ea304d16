/*
 * Shows the user's joined groups as a horizontally scrolling card, with a Show all action that
 * opens the group overview. initViews inflates the list, sets its layout manager, spacing and a
 * new adapter. loadContent then fills that adapter from the repository, first from stored data and
 * again after a joined-groups sync calls back. The adapter is lateinit, so initViews must run
 * before loadContent, and inject must fill the other fields before either method uses them.
 */
package velrato.android.virtuagym.presentation.widget.card.group

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.observeSyncResult
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.common.presentation.widget.recyclerviewdecoration.HorizontalSpaceItemDecoration
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.model.GroupCardItemRepository
import velrato.android.virtuagym.presentation.screen.home.community.view.groups.view.GroupCardItemAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class JoinedGroupsCard(context: Context, attrs: AttributeSet) : ContentBaseWidget(context, attrs) {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var groupCardItemRepository: GroupCardItemRepository

    lateinit var adapter: GroupCardItemAdapter

    override fun inject() {
        // The injected properties are lateinit, so reading any of them before this call throws
        // UninitializedPropertyAccessException.
        Injector.getViewComponent(this).inject(this)
    }

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    /** Shows the stored joined groups, then syncs them and shows them again. */
    override fun loadContent() {
        MainScope().launch { adapter.setGroups(groupCardItemRepository.findJoined()) }
        // The first callback reloads the list from the repository, so synced groups replace the
        // stored ones. The second callback is empty, so on that path the stored list stays on
        // screen.
        syncWorkerManager.triggerLumpSyncIfOldApi(FitnessSyncWorkerType.JOINED_GROUPS_SYNC.type).observeSyncResult({
            MainScope().launch { adapter.setGroups(groupCardItemRepository.findJoined()) }
        }, { })
    }


    override fun initViews() {
        val view: View = View.inflate(context, R.layout.widget_collection_view, null)
        setContentView(view)

        // TODO: Should not be number literal.
        val orientation = 0
        // An orientation of 0 is LinearLayoutManager's horizontal value, and false keeps the
        // normal item order.
        val mLayoutManager = LinearLayoutManager(context, orientation, false)
        findViewById<RecyclerView>((R.id.list)).setLayoutManager(mLayoutManager)
        // A list that already has a decoration is skipped, so repeated initViews calls on the same
        // list don't stack extra spacing.
        if (findViewById<RecyclerView>((R.id.list)).itemDecorationCount <= 0) {
            val space: Int = resources.getDimensionPixelSize(R.dimen.content_spacing)
            findViewById<RecyclerView>((R.id.list)).addItemDecoration(HorizontalSpaceItemDecoration(space))
        }

        // The adapter starts empty; loadContent fills it with the joined groups.
        adapter = GroupCardItemAdapter()
        findViewById<RecyclerView>((R.id.list)).adapter = adapter

        setActionButton(R.string.show_all) { navigator.openGroupOverview() }

        setTitle(resources.getString(R.string.card_group_title))
    }

    /**
     * The card is shown even when the user has joined no groups.
     */
    override fun shouldBeShown(): Boolean {
        return true
    }

    companion object {
        @JvmField
        val HORIZONTAL = 0
    }
}
