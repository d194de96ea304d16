/*
 * The screen of past trainings. It holds the list, passes delete taps to the presenter and shows
 * what the presenter returns. onCreate sets up the layout and injection and links the presenter to
 * this screen. onResume then asks for the data each time the screen comes back. items is the only
 * copy of the rows: the presenter replaces it and the adapter reads it.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import clicklistener.DispatchingClickListener
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.history.model.WorkoutHistoryItem
import velrato.android.virtuagym.presentation.screen.workout.history.presenter.WorkoutHistoryPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The user's past trainings, newest first; the button logs activities for today. */
class WorkoutHistoryActivity : BaseActivity(), WorkoutHistoryPresenter.View, WorkoutHistoryItemViewHolder.DeleteClickListener {

    @Inject
    lateinit var presenter: WorkoutHistoryPresenter

    @Inject
    lateinit var dateFormatter: DateFormatter

    /**
     * Replaced as a whole by showItems and showNoContent, and read by the adapter by position.
     */
    private var items: List<WorkoutHistoryItem> = emptyList()

    /**
     * Reads presenter.navigator only when a holder is created, which happens after onCreate has
     * injected presenter. Passing this screen as the delete listener makes every row's delete
     * button visible.
     */
    private val adapter = object : RecyclerView.Adapter<WorkoutHistoryItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            WorkoutHistoryItemViewHolder.create(parent, presenter.navigator, dateFormatter, this@WorkoutHistoryActivity)

        override fun onBindViewHolder(holder: WorkoutHistoryItemViewHolder, position: Int) = holder.bind(items[position])

        override fun getItemCount(): Int = items.size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view comes first, since every findViewById below needs it.
        setContentView(R.layout.activity_workout_history)
        // Injection must come before presenter is touched, including the view assignment below.
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        supportActionBar?.setTitle(R.string.workout_history_title)

        val list = findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // The add button is handed to a DispatchingClickListener given this screen.
        findViewById<View>(R.id.add_button).setOnClickListener(DispatchingClickListener(this))

        // Set here, before onResume calls load, so the presenter's lateinit view is filled in
        // first.
        presenter.view = this
    }

    override fun onResume() {
        super.onResume()
        // Loads again on every resume, so changes made on other screens show up when the user
        // returns.
        presenter.load()
    }

    override fun finish() {
        super.finish()
        // Runs the exit animation after finishing, so the screen slides out to the right.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * Replaces the rows and redraws them all, then swaps the no-content state for the list.
     */
    override fun showItems(items: List<WorkoutHistoryItem>) {
        this.items = items
        adapter.notifyDataSetChanged()
        findViewById<View>(R.id.no_content).gone()
        findViewById<View>(R.id.list).visible()
    }

    /**
     * Clears the rows so no stale trainings stay bound.
     */
    override fun showNoContent() {
        items = emptyList()
        adapter.notifyDataSetChanged()
        findViewById<View>(R.id.no_content).visible()
    }

    /**
     * Delete taps from rows go to the presenter, which deletes and then reloads.
     */
    override fun onItemDeleteClicked(item: WorkoutHistoryItem) {
        presenter.onItemDeleteClicked(item)
    }
}
