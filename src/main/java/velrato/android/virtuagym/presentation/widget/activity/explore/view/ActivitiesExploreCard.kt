/*
 * Shows the explore activities as a card on a content widget, visible only when the club has the
 * activity calendar feature enabled. initView builds a horizontal two-row grid list with spacing,
 * an adapter whose rating bars are read-only, and a show-all action button. It also registers this
 * card as the presenter's view. loadData hands loading to the presenter, which calls back
 * showActivities with the items. Item clicks pass the activity id to the presenter, which logs the
 * click and opens the detail screen.
 */
package velrato.android.virtuagym.presentation.widget.activity.explore.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import clicklistener.DispatchingClickListener
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.common.presentation.widget.recyclerviewdecoration.HorizontalSpaceItemDecoration
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemAdapter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.activity.explore.presenter.ActivitiesExploreCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import kotlinx.android.synthetic.main.widget_collection_view.view.*
import javax.inject.Inject

class ActivitiesExploreCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : ContentBaseWidget(context, attrs), ActivitiesExploreCardPresenter.View {

    @Inject
    lateinit var cardPresenter: ActivitiesExploreCardPresenter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    lateinit var adapter: ActivityListItemAdapter<ActivityListItem>

    override fun injectDependencies() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun isVisible(): Boolean {
        return clubFeatures.isActivityCalendarEnabled
    }

    override fun loadData() {
        cardPresenter.loadData()
    }

    override fun initView() {
        val collectionView = View.inflate(context, R.layout.widget_collection_view, null)
        setContentView(collectionView)

        // With horizontal orientation the span count of 2 is the number of rows, so items fill the
        // grid column by column: five items make three columns, and the last column holds one
        // item.
        val layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
        list.layoutManager = layoutManager

        // The same content spacing is applied along both axes, between columns and between rows.
        val spaceDecoration = resources.getDimensionPixelSize(R.dimen.content_spacing)
        val horizontalDecorator = HorizontalSpaceItemDecoration(spaceDecoration)
        val verticalDecorator = VerticalSpaceItemDecoration(spaceDecoration)
        list.addItemDecoration(horizontalDecorator)
        list.addItemDecoration(verticalDecorator)

        val itemClickListener = object : ActivityListItemViewHolderBuilder.OnItemClickedListener {
            override fun onItemClicked(item: ActivityListItem) {
                cardPresenter.showDetailsOfActivity(item.id)
            }
        }
        val viewHolderBuilder = ActivityListItemViewHolderBuilder<ActivityListItem>().apply {
            showRatingBar = true
            ratingIsReadOnly = true
            setOnItemClickedListener(itemClickListener)
        }

        // The adapter is assigned here, so showActivities must not run before initView or the
        // lateinit access throws.
        adapter = ActivityListItemAdapter<ActivityListItem>(viewHolderBuilder)
        list.adapter = adapter

        setActionButton(R.string.show_all, DispatchingClickListener(this))

        // The presenter's callback depends on this assignment; a load that finishes before this
        // line throws on the uninitialized view.
        cardPresenter.view = this

        title = resources.getString(R.string.activities)
    }

    override fun showActivities(activities: List<ActivityListItem>) {
        // Gives the adapter its own copy of the list, then redraws every row because no
        // finer-grained change is reported.
        adapter.setItems(activities.toList())
        adapter.notifyDataSetChanged()
    }
}
