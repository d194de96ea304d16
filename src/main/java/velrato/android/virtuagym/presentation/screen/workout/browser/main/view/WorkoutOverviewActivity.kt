/*
 * onCreate sets up the toolbar, list, scroll view and search bar, then makes this screen the
 * presenter's view before calling start, because start's callbacks call the View methods. From
 * then on the presenter drives the screen: the chip row and collection cards are rebuilt from
 * scratch on each call, and list items are swapped in the adapter. User input goes back to the
 * presenter through search and chip listeners. The presenter's subscriptions are cleared in
 * onDestroy.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.view

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation2.UiUpdateRunnable
import app.home.refresh.CallbackDispatcher
import click.ClickDispatcher
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.common.presentation.widget.toolbar.BrandAwareToolbar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.workoutcompact.CreateWorkoutDelegateAdapter
import velrato.android.virtuagym.presentation.adapter.workoutcompact.WorkoutPreviewViewHolder
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter.WorkoutOverviewPresenter
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutCollectionViewModel
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject
import androidx.appcompat.R as AppCompatR

/**
 * Browses the workouts: a search bar, the creator and goal filters, the collections that set a
 * filter at once, and the matching workouts. Opened for a day ("extra_selected_date") that an
 * opened workout is planned on.
 */
class WorkoutOverviewActivity : BaseActivity(), WorkoutOverviewPresenter.View {

    @Inject
    lateinit var presenter: WorkoutOverviewPresenter

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Delegates are keyed by view type: the create row under
     * CreateWorkoutDelegateAdapter.VIEW_TYPE and workout previews under 0.
     */
    private val adapter = object : MultiViewTypeAdapter() {
        override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> {
            val delegates = SparseArray<ViewTypeDelegateAdapter>()
            delegates.put(CreateWorkoutDelegateAdapter.VIEW_TYPE, CreateWorkoutDelegateAdapter())
            delegates.put(0, object : ViewTypeDelegateAdapter {
                override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = WorkoutPreviewViewHolder.create(parent)

                // Both holder and item are cast, so binding any other item type under view type 0
                // throws ClassCastException.
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
                    (holder as WorkoutPreviewViewHolder).bind(item as WorkoutPreviewListItem)
                }
            })
            return delegates
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_overview)
        // Runs after setContentView and before any use of presenter or dialogFactory below.
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<BrandAwareToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        supportActionBar?.setTitle(R.string.workouts)

        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(this)
        // With nested scrolling off, the enclosing NestedScrollView scrolls the list together with
        // the collections.
        list.isNestedScrollingEnabled = false
        list.adapter = adapter

        findViewById<NestedScrollView>(R.id.collection_view).setOnScrollChangeListener(CallbackDispatcher(this))

        val searchBar = findViewById<FixedSearchBar>(AppCompatR.id.search_bar)
        searchBar.initialize()
        searchBar.setHint(R.string.workout_search_hint)
        searchBar.setListener(object : FixedSearchBar.Listener {
            override fun onQueryChanged(query: String?) {
                presenter.onSearchQueryChanged(query)
            }
        })

        // Set before start, since start's goal callback calls setFilterOptions and setCollections
        // on it.
        presenter.view = this
        // The prefilled query is passed straight to start, so the first list load already applies
        // it.
        val searchQuery = intent.getStringExtra("extra_prefilled_query")
        if (!searchQuery.isNullOrEmpty()) {
            searchBar.post(UiUpdateRunnable(this, searchQuery))
        }
        presenter.start(searchQuery)
    }

    /** The toolbar's history item opens the trainings done before. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_workout_overview, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_history) {
            presenter.navigator.openWorkoutHistory()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Unsubscribes pending loads and the bus subscriptions, so no callback reaches this
        // destroyed screen.
        presenter.subscriptions.clear()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so this exit animation replaces the default one.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Falls back to the current time when the intent carries no selected day; it is read on each
     * call, not cached.
     */
    override fun getSelectedTime(): Long = intent.getLongExtra("extra_selected_date", System.currentTimeMillis())

    override fun setCollections(collections: List<WorkoutCollectionViewModel>) {
        val container = findViewById<LinearLayout>(R.id.collections)
        // Emptied first because the presenter may call this more than once.
        container.removeAllViews()
        for (collection in collections) {
            val card = LayoutInflater.from(this).inflate(R.layout.item_workout_collection, container, false) as TextView
            card.text = collection.title
            card.setOnClickListener(ClickDispatcher(collection, this))
            container.addView(card)
        }
    }

    override fun setFilterOptions(creatorOptions: List<WorkoutOverviewPresenter.FilterOption>, goalOptions: List<WorkoutOverviewPresenter.FilterOption>) {
        val container = findViewById<LinearLayout>(R.id.filter_options)
        // Rebuilt after every chip tap: creator chips first, then goal chips in goal order.
        container.removeAllViews()
        // Each lambda captures its own FilterOption, which the presenter toggles in place before
        // asking for this redraw.
        creatorOptions.forEach { option -> container.addView(chip(option) { presenter.onCreatorOptionClicked(option) }) }
        goalOptions.forEach { option -> container.addView(chip(option) { presenter.onGoalOptionClicked(option) }) }
    }

    private fun chip(option: WorkoutOverviewPresenter.FilterOption, onClick: () -> Unit): View =
        ToggleButton(this).apply {
            // The same text on and off, so only the checked state shows the selection.
            textOn = option.title
            textOff = option.title
            // Taken from the model on every rebuild, so the button's own toggle on click is
            // replaced by the presenter's state.
            isChecked = option.selected
            setOnClickListener { onClick() }
        }

    override fun setItems(items: List<ListItem>) {
        adapter.setItems(items)
        // The whole list is redrawn on each refresh.
        adapter.notifyDataSetChanged()
    }

    override fun showNoContent() {
        findViewById<View>(R.id.no_content).visible()
    }

    override fun hideNoContent() {
        findViewById<View>(R.id.no_content).gone()
    }

    override fun showProRequired() {
        dialogFactory.createInfoDialog(R.string.workout_pro_required).show()
    }

    /** The collections scroll away with the list; nothing else follows the scroll. */
    override fun onContentScrolled() {
        val scrollView = findViewById<NestedScrollView>(R.id.collection_view)
        // Fades the cards as the scroll view moves: scrollY 0 gives alpha 1, 300 gives 0.5, and
        // 600 or more is clamped to 0.
        findViewById<View>(R.id.collections_scroll).alpha = (1f - scrollView.scrollY / 600f).coerceIn(0f, 1f)
    }
}
