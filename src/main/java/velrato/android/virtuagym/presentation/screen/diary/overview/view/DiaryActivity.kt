/*
 * Shows the diary in a RecyclerView whose rows come from DiaryPresenter. onCreate injects
 * dependencies, reads the start day, sets up the list and then lets the presenter mark past
 * events' activities done and load from that day. Reaching the top or bottom edge asks the
 * presenter for older or newer items, and isLoading, set by showLoader and cleared by hideLoader,
 * ignores scrolling in between. The presenter answers through the show and add methods, which
 * apply the items with DiaryListUpdater.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.animation2.UiUpdateRunnable
import app.click2.DispatchingClickListener
import diary.callbacks.DiaryListUpdater
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityFlowConfig
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEmptyItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryModifiedActivitiesData
import velrato.android.virtuagym.presentation.screen.diary.overview.presenter.DiaryPresenter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayEmptyDelegateAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryGridLayoutManager
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The diary: the user's days with their events, workouts and activities, loaded in chunks as the
 * list is scrolled up or down from the start day.
 */
class DiaryActivity : BaseActivity(), DiaryPresenter.View, DiaryAdapter.Listener, DiaryDayEmptyDelegateAdapter.Listener {

    /**
     * Injected in onCreate; both presenter and navigator are used only after that.
     */
    @Inject
    lateinit var presenter: DiaryPresenter

    @Inject
    lateinit var navigator: Navigator

    /**
     * Created in onCreate before the layout manager and decoration, which both take it.
     */
    lateinit var adapter: DiaryAdapter

    private lateinit var list: RecyclerView

    /**
     * The day the diary reloads from; the presenter sets it and refreshDiary reads it.
     */
    private var selectedDay: Timestamp = Timestamp.now()

    /**
     * True between showLoader and hideLoader, so no second chunk is requested while one loads.
     */
    private var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diary)
        // Must come before any use of presenter or navigator below.
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        toolbar.title = getString(R.string.diary)

        // Without the extra the diary starts today; either way the value is cut to the start of
        // the day.
        selectedDay = Timestamp.fromMillis(intent.getLongExtra("extra_start_load_date", Timestamp.now().getMillis())).startOfDay()

        adapter = DiaryAdapter(this, this)
        list = findViewById(R.id.list)
        list.layoutManager = DiaryGridLayoutManager(this, adapter)
        list.addItemDecoration(DiaryVerticalSpaceItemDecoration(this, adapter, true))
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Calls with dy 0 can come from layout passes, not from the user scrolling.
                if (isLoading || dy == 0) return
                // canScrollVertically(-1) is false once the list is at its top, so older items are
                // loaded; the bottom edge loads newer ones.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    presenter.showLoading()
                    presenter.presenterScope().launch { presenter.loadPastDiaryItems() }
                } else if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    presenter.showLoading()
                    presenter.presenterScope().launch { presenter.loadFutureDiaryItems() }
                }
            }
        })

        // The view is set before the two calls below so the presenter has a view to report to.
        presenter.view = this
        presenter.markUndoneEventActivitiesDone()
        refreshDiary()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_diary, menu)
        // The today item is set from the current item count; invalidateOptionsMenu in
        // showDiaryItems runs this again after a load.
        updateMenu(menu, adapter.itemCount)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_today) {
            DispatchingClickListener(this).onClick(list)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getSelectedDay(): Timestamp = selectedDay

    override fun setSelectedDay(timestamp: Timestamp?) {
        // A null day falls back to the current time, not cut to the start of the day.
        selectedDay = timestamp ?: Timestamp.now()
    }

    override fun showLoader() {
        isLoading = true
        findViewById<ProgressBar>(R.id.loader).visibility = View.VISIBLE
    }

    override fun hideLoader() {
        isLoading = false
        findViewById<ProgressBar>(R.id.loader).visibility = View.GONE
    }

    override fun scrollToItem(item: ListItem) {
        // Posted so the scroll happens on a later turn of the list's message queue, after pending
        // layout.
        list.post(UiUpdateRunnable(this, item))
    }

    override fun showDiaryItems(diaryActivities: List<ListItem>) {
        // Runs the updater at once, while the added chunks below are posted; the menu is rebuilt
        // so the today item follows the new item count.
        DiaryListUpdater(this, diaryActivities, 1).run()
        invalidateOptionsMenu()
    }

    override fun addFutureDiaryItems(diaryActivities: List<ListItem>) {
        // Posted to the list's message queue rather than run at once.
        list.post(DiaryListUpdater(this, diaryActivities, 2))
    }

    override fun addPastDiaryItems(diaryActivities: List<ListItem>) {
        list.post(DiaryListUpdater(this, diaryActivities, 0))
    }

    /**
     * as? gives null when the extra is missing or of another type.
     */
    override fun getModifiedActivitiesData(): DiaryModifiedActivitiesData? =
        intent.getSerializableExtra("extra_diary_modified_data") as? DiaryModifiedActivitiesData

    override fun showConfirmationMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /** The jump to today is only offered once the diary has items. */
    override fun updateMenu(menu: Menu?, itemCount: Int) {
        menu?.findItem(R.id.menu_today)?.isVisible = itemCount > 0
    }

    /**
     * Every refresh starts again from selectedDay with the intent's modified-activities data.
     */
    override fun refreshDiary() {
        presenter.reloadDiaryFromDay(selectedDay, getModifiedActivitiesData())
    }

    override fun onClick(item: ListItem) {
        presenter.diaryItemClickInteractor.onItemClicked(item)
    }

    override fun onLongClick(item: ListItem) {
        // A long press does the same as a click.
        onClick(item)
    }

    override fun onEmptyItemClicked(item: DiaryEmptyItem) {
        // Opens the activity browser with the empty item's day preselected.
        navigator.openActivityBrowser(ActivityFlowConfig.Builder().setSelectedDay(item.timestamp).build(), null)
    }
}
