/*
 * Widget view that lists upcoming diary items and implements the presenter's View callbacks.
 * Injection fills its lateinit fields. Initialization then inflates the layout, wires the adapter
 * and the empty-state tap to the presenter's interactor and navigator, and finally registers
 * itself as the presenter's view. Each time the widget becomes visible it asks the presenter to
 * reload, and the presenter answers through the show and hide methods below. `shouldRender` limits
 * the widget to non-coaching users or coaches who have a client selected.
 */
package velrato.android.virtuagym.presentation.widget.weekschedule.view

import velrato.android.common.data.unit.Timestamp
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryVerticalSpaceItemDecoration
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryGridLayoutManager
import velrato.android.virtuagym.presentation.widget.weekschedule.presenter.WeekScheduleWidgetPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.widget_week_diary.view.*
import javax.inject.Inject

class GalleLioWidget(context: Context, attrs: AttributeSet) : ContentBaseWidget(context, attrs), WeekScheduleWidgetPresenter.View {

    @Inject
    lateinit var clubFeatures: ClubFeatures

    private lateinit var adapter: DiaryAdapter

    @Inject
    lateinit var presenter: WeekScheduleWidgetPresenter

    @Inject
    lateinit var userDetails: UserDetails

    override fun onInject() {
        // Fills the @Inject fields below; reading any of them before this call throws, since they
        // are lateinit.
        Injector.getViewComponent(this).inject(this)
    }

    override fun onViewVisible() {
        presenter.onViewResumed()
    }

    override fun onInitialize() {
        val contentView = View.inflate(context, R.layout.widget_week_diary, null)
        setContentView(contentView)
        setTitle(R.string.diary)
        // Passes null for both diary arguments.
        setTopRightButton(R.string.show_all) { presenter.navigator.openDiary(null, null) }
        adapter = DiaryAdapter(object : DiaryAdapter.Listener {
            override fun onClick(item: ListItem) {
                presenter.diaryItemClickInteractor.onItemClicked(item)
            }

            // Long clicks are deliberately ignored in this widget.
            override fun onLongClick(item: ListItem) {
                // Do nothing
            }
        })
        // The layout manager and the spacing decoration both take the same adapter instance.
        val layoutManager: RecyclerView.LayoutManager = DiaryGridLayoutManager(context, adapter)
        list.layoutManager = layoutManager
        val dividerItemDecoration = DiaryVerticalSpaceItemDecoration(context, adapter, false)
        list.addItemDecoration(dividerItemDecoration)
        list.adapter = adapter
        // Coaching users get one empty-state text and all other users get the other, so the
        // wording depends on the role.
        val emptyStateTextResId = if (userDetails.hasCoachingFeatures()) {
            R.string.client_nothing_planned
        } else {
            R.string.plan_upcoming_days
        }
        empty_state.text = resources.getString(emptyStateTextResId)
        // Tapping the empty state opens the activity browser for today, with the member as host
        // and activity creation allowed.
        empty_state.setOnClickListener {
            presenter.navigator.openActivityBrowser(
                ActivityFlowConfig.Builder().setSelectedDay(Timestamp.now()).setMemberIsHost(true).setActivityCreationAllowed(true).build(),
                null
            )
        }
        // Assigned last because the presenter's load calls these view methods. A resume that
        // reaches the presenter before this line would fail on the uninitialized `view`.
        presenter.view = this
    }

    override fun shouldRender(): Boolean {
        // A coach with a selected client renders (true || false), and a plain member renders
        // (false || true). A coach with no client selected gets false || false, so the widget is
        // not rendered.
        return userDetails.hasSelectedCoachClient || !userDetails.hasCoachingFeatures()
    }

    override fun showItems(items: List<ListItem>) {
        // Replaces the whole adapter contents instead of appending, so repeated resumes do not
        // duplicate entries.
        adapter.replaceWith(items)
    }

    override fun hideList() {
        list.setGone()
    }

    override fun showList() {
        list.setVisible()
    }

    override fun hideEmptyState() {
        empty_state.setGone()
    }

    override fun showEmptyState() {
        empty_state.setVisible()
    }

    companion object {
        const val defaultViewType: Int = 0
    }
}
