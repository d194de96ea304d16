/*
 * Shows the progress screen for one body metric. onCreate inflates the layout, runs injection, and
 * sets up the toolbar and the list adapter, whose clicks go to the presenter; only then does it
 * attach itself as the presenter's view. Each onResume marks the screen visible and asks the
 * presenter to load, and the presenter answers through the View methods below: loading, list
 * items, empty, unavailable and error states. A delete is confirmed in a dialog and then sent
 * through the presenter's interactor. The result goes to the presenter's
 * DeleteBodyMetricsSubscription and is held in a CompositeSubscription that onDestroy clears.
 */
package velrato.android.common.presentation.progress.detail.view

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.bodymetric.BodyMetric
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.progress.detail.model.BodyMetricValueUnitFormatter
import velrato.android.common.presentation.progress.detail.presenter.ProgressTrackerDetailPresenter
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The progress of one body metric ("extra_metric_type"): a graph over the picked time frame and
 * every measurement, which can be logged, edited or deleted.
 */
open class ProgressTrackerDetailActivity : BaseActivity(), ProgressTrackerDetailPresenter.View {

    /**
     * Set by injectDependencies in onCreate; reading it, or any other injected field, before that
     * throws because it is lateinit.
     */
    @Inject
    lateinit var presenter: ProgressTrackerDetailPresenter

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var becomeProController: BecomeProController

    @Inject
    lateinit var valueUnitFormatter: BodyMetricValueUnitFormatter

    @Inject
    lateinit var dialogFactory: DialogFactory

    /**
     * Created in onCreate, so setListItems, clearListItems and hideGraph need onCreate to have run
     * first.
     */
    private lateinit var adapter: ProgressDetailAdapter
    /**
     * Holds the running delete requests so onDestroy can unsubscribe them and no result reaches
     * the presenter after the screen is gone.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * True only between onResume and onPause; the presenter reads it through isVisible.
     */
    private var visible = false

    open fun injectDependencies() {
        CommonInjector.getActivityComponent(this).injectProgressTrackerDetailActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_progress_tracker_detail)
        // Injection comes before the adapter below, which reads valueUnitFormatter and
        // accentColor.
        injectDependencies()

        // The layout must contain this toolbar; otherwise !! throws here.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // Tapping an entry or the log button goes straight to the presenter, but a long click
        // first asks for confirmation before anything is deleted.
        adapter = ProgressDetailAdapter(valueUnitFormatter, accentColor.color, object : ProgressDetailAdapter.Listener {
            override fun onLogValueClicked() = presenter.onLogValueButtonClicked()
            override fun onEntryClicked(bodyMetric: BodyMetric) = presenter.onBodyMetricEditRequested(bodyMetric)
            override fun onEntryLongClicked(bodyMetric: BodyMetric) = confirmDelete(bodyMetric)
        })
        findViewById<RecyclerView>(R.id.list)!!.apply {
            layoutManager = LinearLayoutManager(this@ProgressTrackerDetailActivity)
            adapter = this@ProgressTrackerDetailActivity.adapter
        }

        // Attached last, once the list and its adapter exist, because the View callbacks use them.
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        visible = true
        // Loads again every time the screen comes back, so values changed while it was hidden show
        // up.
        presenter.loadData()
    }

    override fun onPause() {
        visible = false
        super.onPause()
    }

    override fun onDestroy() {
        subscriptions.clear()
        super.onDestroy()
    }

    /** The picker of time frames; picking one loads the graph and list for it. */
    fun setTimeFrameOptions(names: List<String>, selectedIndex: Int) {
        // Replaces the spinner's adapter and listener on every call; the initial selection is set
        // before the listener exists.
        val spinner = findViewById<Spinner>(R.id.time_frame_spinner)!!
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, names)
        spinner.setSelection(selectedIndex, false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner can report the index the selector already holds, for example on its
                // first layout. Only a real change selects the new frame and reloads: picking 1
                // while 0 is held reloads, and a report of 0 does nothing.
                if (position != presenter.timeFrameSelector.getSelectedIndex()) {
                    presenter.timeFrameSelector.select(position)
                    // select must come before loadData so the load uses the new time frame.
                    presenter.loadData()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * OK dismisses the dialog and deletes only this one entry; Cancel cancels the dialog and
     * changes nothing.
     */
    private fun confirmDelete(bodyMetric: BodyMetric) {
        dialogFactory.createPromptDialog(getString(R.string.progress_detail_delete_entry)).apply {
            listener = object : OkCancelDialog.Listener {
                override fun onOkClicked(dialog: Dialog?) {
                    dialog?.dismiss()
                    // The same list goes to the delete and to the presenter's subscription, so the
                    // presenter learns which entries were removed.
                    val deleted = listOf(bodyMetric)
                    subscriptions.add(
                        presenter.detailInteractor.deleteBodyMetrics(deleted)
                            .applySchedulers()
                            .subscribeOnSuccess(presenter.DeleteBodyMetricsSubscription(deleted))
                    )
                }

                override fun onCancelClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
            }
        }.show()
    }

    override fun setTitle(title: String) {
        // Ignored when there is no action bar; onCreate sets one from the toolbar.
        supportActionBar?.title = title
    }

    override fun showDefaultEmptyState() {
        // Only sets the text; showNoEntries and setListItems decide whether it is visible.
        findViewById<TextView>(R.id.empty_state)!!.setText(R.string.progress_detail_empty)
    }

    override fun showReadOnlyEmptyState() {
        findViewById<TextView>(R.id.empty_state)!!.setText(R.string.progress_detail_empty_read_only)
    }

    override fun showUnavailableState() {
        findViewById<TextView>(R.id.unavailable_state)!!.setVisible()
    }

    override fun hideUnavailableState() {
        findViewById<TextView>(R.id.unavailable_state)!!.setGone()
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.progress)!!.setVisible()
    }

    override fun hideProgress() {
        findViewById<ProgressBar>(R.id.progress)!!.setGone()
    }

    /** Without measurements in the time frame there is no graph: only the empty state shows. */
    override fun hideGraph() {
        // Clears the rows so old entries do not come back the next time the list is shown.
        adapter.setItems(emptyList())
        showNoEntries()
    }

    override fun showNoEntries() {
        // The list and the empty state are never shown together: this hides the list, and
        // setListItems does the reverse.
        findViewById<RecyclerView>(R.id.list)!!.setGone()
        findViewById<TextView>(R.id.empty_state)!!.setVisible()
    }

    override fun setListItems(listItems: List<ListItem>) {
        findViewById<TextView>(R.id.empty_state)!!.setGone()
        findViewById<RecyclerView>(R.id.list)!!.setVisible()
        adapter.setItems(listItems)
    }

    override fun clearListItems() {
        // Unlike hideGraph, this leaves the list's and the empty state's visibility as they are.
        adapter.setItems(emptyList())
    }

    override fun showProUpgradePrompt() {
        // Shown for the add-metric case; if the controller asks for its dialog, the presenter's
        // navigator opens the pro features with that message type's translation.
        becomeProController.show(BecomeProController.BecomeProMessageType.ADD_METRIC, object : BecomeProController.Listener {
            override fun showBecomeProDialog(messageType: BecomeProController.BecomeProMessageType) {
                presenter.navigator.openProFeatures(messageType.translation)
            }
        })
    }

    override fun showBodyMetrics(bodyMetrics: List<BodyMetric>) {
        // The list passed in is not used; the whole screen is loaded again through the presenter.
        presenter.loadData()
    }

    override fun isVisible(): Boolean = visible

    override fun showErrorMessage() {
        Toast.makeText(this, R.string.progress_detail_error, Toast.LENGTH_LONG).show()
    }

    /**
     * A missing extra gives an empty type rather than null.
     */
    override fun getBodyMetricType(): String = intent.getStringExtra(EXTRA_METRIC_TYPE).orEmpty()

    companion object {
        const val EXTRA_METRIC_TYPE = "extra_metric_type"
    }
}
