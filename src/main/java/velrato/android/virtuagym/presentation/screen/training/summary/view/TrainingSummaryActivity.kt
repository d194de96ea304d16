/*
 * Renders the training summary for its presenter. onCreate shows the loader and hands the activity
 * to presenter.onViewCreated, which then drives it through the View callbacks. Either showContent
 * shows everything at once, or startCalorieCounter reveals the calories and, one second later,
 * posts a runnable on the confetti view. The summary lines are TrainingSummaryListItemView
 * children of one container, and their switches are the only record of what gets shared.
 * summaryItems and calories are kept so shareResults can rebuild the text from what the screen
 * shows.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.ui.dispatch.UiActionRunnable
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.ui.activity.presentation.screen.training.summary.model.TrainingSummaryItem
import velrato.android.ui.activity.presentation.screen.training.summary.presenter.TrainingSummaryPresenter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.training.summary.model.TrainingSummaryAudioPlayer
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The summary after a training: the done activities' totals, the calories counted up, and a
 * burst of confetti with a sound once the count ends. The results can be shared as text.
 */
class TrainingSummaryActivity : BaseActivity(), TrainingSummaryPresenter.View {

    @Inject
    lateinit var presenter: TrainingSummaryPresenter

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Created on first use and bound to this activity's context; onDestroy releases its
     * MediaPlayer.
     */
    val audioPlayer by lazy { TrainingSummaryAudioPlayer(this) }

    private var summaryItems: List<TrainingSummaryItem> = emptyList()
    private var calories = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_summary)
        Injector.getActivityComponent(this).inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        displayBackArrow(toolbar)
        supportActionBar?.title = getString(R.string.training_summary)

        // A missing or empty image id skips loading and leaves the layout's image.
        intent.getStringExtra("extra_image_id")?.takeIf { it.isNotEmpty() }?.let {
            imageLoader.loadImage(it).centerCrop().intoView(findViewById(R.id.summary_image))
        }
        findViewById<TextView>(R.id.summary_subtitle).text = getSubtitle()
        findViewById<BrandAwareRaisedButton>(R.id.share_results_button).setOnClickListener { shareResults() }

        // The loader shows before the presenter starts, and each result path (content, empty,
        // error, counter) hides it again.
        showProgress()
        presenter.onViewCreated(this)
    }

    override fun onDestroy() {
        // Released before super.onDestroy, while the activity is still whole.
        audioPlayer.release()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish, so every way of closing the screen slides it out to the
        // right.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    /**
     * An absent session id becomes an empty string, not null.
     */
    override fun getTrainingSessionId(): String = intent.getStringExtra("extra_session_guid").orEmpty()

    override fun getSubtitle(): String = Timestamp.now().formatDate()

    override fun clearSummary() {
        findViewById<LinearLayout>(R.id.summary_items).removeAllViews()
    }

    override fun showTitle(title: String) {
        findViewById<TextView>(R.id.summary_title).text = title
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showSummaryItems(items: List<TrainingSummaryItem>) {
        showSummaryItemsWithState(items, false)
    }

    /** Keeps each line's shared state across a refresh; [forceFirstItemRefresh] shares the first line again. */
    override fun showSummaryItemsWithState(items: List<TrainingSummaryItem>, forceFirstItemRefresh: Boolean) {
        summaryItems = items
        val container = findViewById<LinearLayout>(R.id.summary_items)
        // Switch states are read by index before the old lines are removed, since they live only
        // in those views.
        val shared = (0 until container.childCount).map { (container.getChildAt(it) as TrainingSummaryListItemView).isShared }
        container.removeAllViews()
        items.forEachIndexed { index, item ->
            val line = TrainingSummaryListItemView(this)
            // A line with no old counterpart starts shared. Example: old lines [on, off] and three
            // new items give [on, off, on]. With forceFirstItemRefresh the first line is on
            // whatever it was before.
            line.bind(item, (index == 0 && forceFirstItemRefresh) || shared.getOrElse(index) { true })
            container.addView(line)
        }
    }

    override fun showCalories(calories: Int) {
        this.calories = calories
        findViewById<TextView>(R.id.calories_text).text = calories.toString()
    }

    override fun showActivityInfos(activityInfos: List<ActivityInfo>) {
        if (activityInfos.isEmpty()) {
            showEmptyState()
            return
        }
        // The count picks the plural form and also fills its placeholder, so 3 activities give the
        // plural text with 3 in it.
        showTitle(resources.getQuantityString(R.plurals.training_summary_activities_done, activityInfos.size, activityInfos.size))
        findViewById<TextView>(R.id.summary_activities).text = activityInfos.joinToString("\n") { it.name }
    }

    /**
     * Counting is on unless the caller asked to skip the animation; an absent extra means it runs.
     */
    override fun isCalorieCounterEnabled(): Boolean = !intent.getBooleanExtra("extra_skip_animation", false)

    /** The presenter counts up for about a second; the results and confetti follow once it ends. */
    override fun startCalorieCounter() {
        hideLoading()
        showCalorieTotal()
        findViewById<View>(R.id.summary_content).visible()
        // The 1000 ms delay matches the presenter's count-up. Going through the confetti view's
        // queue runs it on the main thread.
        findViewById<View>(R.id.confetti).postDelayed(UiActionRunnable(this), 1000L)
    }

    /** Shows the summary lines; called at once without the count-up, else after the confetti. */
    fun showResults() {
        // Reads the presenter's items, so it shows whatever list the presenter holds when it is
        // called.
        showSummaryItems(presenter.summaryItems)
        findViewById<View>(R.id.summary_items).visible()
    }

    override fun showEmptyState() {
        hideLoading()
        findViewById<View>(R.id.summary_empty).visible()
    }

    override fun showCalorieTotal() {
        findViewById<View>(R.id.calories_container).visible()
    }

    override fun setImage(bitmap: Bitmap) {
        findViewById<ImageView>(R.id.summary_image).setImageBitmap(bitmap)
    }

    override fun showProgress() {
        findViewById<ProgressBar>(R.id.summary_progress).visible()
    }

    override fun hideSummary() {
        findViewById<View>(R.id.summary_items).gone()
    }

    override fun hideCalories() {
        findViewById<View>(R.id.calories_container).gone()
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.summary_progress).gone()
    }

    override fun showContent() {
        hideLoading()
        findViewById<View>(R.id.summary_content).visible()
        // The path without the count-up: results appear together with the content instead of after
        // the confetti.
        showResults()
        findViewById<View>(R.id.share_results_button).visible()
    }

    override fun showError() {
        hideLoading()
        findViewById<View>(R.id.summary_error).visible()
    }

    override fun getAnalyticsScreen(): AnalyticsScreen =
        intent.getSerializableExtra("extra_source_screen") as? AnalyticsScreen ?: AnalyticsScreen.TRAINING_DETAILS

    /** Shares the calories and the lines whose switch is on, as plain text. */
    private fun shareResults() {
        val container = findViewById<LinearLayout>(R.id.summary_items)
        val lines = summaryItems.filterIndexed { index, _ ->
            (container.getChildAt(index) as? TrainingSummaryListItemView)?.isShared ?: true
        }.map { getString(it.titleResId) + ": " + it.value }
        // The title comes first, then the calories with the kcal label, then one "<title>:
        // <value>" line per shared item, all joined by newlines.
        val text = (listOf(findViewById<TextView>(R.id.summary_title).text.toString(), "$calories ${getString(R.string.kcal)}") + lines)
            .joinToString("\n")
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        // createChooser makes the system always ask which app gets the text.
        startActivity(Intent.createChooser(intent, getString(R.string.share_results)))
    }
}
