/*
 * Android card that shows one progress-tracker metric, with its name, current value, delta
 * direction, a line graph and a time frame, acting as the passive view of ProgressCardPresenter.
 * Either constructor runs initView, which inflates the layout, injects dependencies, turns off
 * chart touch, registers the card as its own click listener and hands itself to the presenter. The
 * presenter then fills the card through the View callbacks. Card clicks, the header action and the
 * bottom log button all forward to presenter methods. setTargetDestination and setType push caller
 * configuration into the presenter.
 */
package velrato.android.common.presentation.widget.card.progress.view

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.visible
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.progress.detail.model.graph.GraphDayEntries
import velrato.android.common.presentation.progress.detail.model.graph.TimeFrame
import velrato.android.common.presentation.progress.detail.view.graph.ProgressTrackerLineGraph
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.card.progress.presenter.ProgressCardPresenter
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

class ProgressCard : BaseCardView, ProgressCardPresenter.View, View.OnClickListener {

    @Inject
    lateinit var presenter: ProgressCardPresenter
    @Inject
    lateinit var becomeProController: BecomeProController
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubFeatures: ClubFeatures

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    override fun shouldShowCard(): Boolean {
        // The card shows only when the club has the progress tracker enabled and the user either
        // has a coach client selected or has no coaching features; for example, a coach with no
        // client selected gets false.
        return (userDetails.hasSelectedCoachClient || !userDetails.hasCoachingFeatures()) && clubFeatures.isProgressTrackerEnabled
    }

    override fun injectDependencies() {
        CommonInjector.getViewComponent(this).inject(this)
    }

    override fun showLoading() {
        // This method does not show a spinner: it asks becomeProController for the ADD_METRIC
        // dialog, and the listener passes the resulting message type on to
        // presenter.showProWarning.
        val listener = object : BecomeProController.Listener {
            override fun showBecomeProDialog(messageType: BecomeProController.BecomeProMessageType) {
                presenter.showProWarning(messageType)
            }
        }
        becomeProController.showBecomeProDialog(BecomeProController.BecomeProMessageType.ADD_METRIC, listener)
    }

    override fun loadData() {
        // Emptying the graph cache first means presenter.reloadData starts from an empty graph
        // cache.
        presenter.model.detailInteractor.graphCache.clear()
        presenter.reloadData()
    }

    override fun hidePlaceholder() {
        findViewById<ImageView>(R.id.pro_label).gone()
    }

    override fun showNeutralDelta() {
        findViewById<ImageView>(R.id.delta_icon).gone()
    }

    override fun setMetricName(metricName: String) {
        findViewById<TextView>(R.id.metric_type).text = metricName
    }

    override fun hideDeltaText() {
        findViewById<TextView>(R.id.delta_value).invisible()
    }

    override fun hideLogButton() {
        // The safe call makes this a no-op when no log button exists.
        logCardButton?.gone()
    }

    override fun showLogButton() {
        // addBottomActionCard must run before the let block, which only runs when bottomActionCard
        // is non-null.
        addBottomActionCard()
        bottomActionCard?.let {
            it.setText(R.string.card_progress_log_value)
            it.findViewById<BrandAwareImageView>(R.id.chevron).visible()
            it.setCardClickListener {
                presenter.onLogValueClicked()
            }
        }
    }

    override fun initView() {
        setContentView(View.inflate(context, R.layout.widget_progress_card, null))
        findViewById<ConstraintLayout>(R.id.card_layout).setLayerType(View.LAYER_TYPE_HARDWARE, null)
        // Injection has to come before presenter is read below; reading a lateinit property
        // earlier throws UninitializedPropertyAccessException.
        injectDependencies()
        findViewById<ProgressTrackerLineGraph>(R.id.chart).setTouchEnabled(false)
        // With chart touch disabled, taps on the card go to onClick, which forwards to
        // presenter.onViewClicked.
        setOnClickListener(this)
        presenter.view = this
    }

    override fun setGraphData(graphEntries: GraphDayEntries, timeFrame: TimeFrame) {
        findViewById<ProgressTrackerLineGraph>(R.id.chart).setData(graphEntries, timeFrame)
    }

    fun showBodyMetricDialog() {
        presenter.bodyMetricDialogPresenter.subscriptions.clear()
    }

    override fun setAccentColor(color: Int) {
        findViewById<TextView>(R.id.metric_type).setTextColor(color)
        // SRC_ATOP tints only the icon's opaque pixels, so the arrow keeps its shape in the accent
        // color.
        findViewById<ImageView>(R.id.delta_icon).setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        findViewById<TextView>(R.id.delta_value).setTextColor(color)
        // The graph line, fill and points all share the single accent color.
        findViewById<ProgressTrackerLineGraph>(R.id.chart).setLineColor(color)
        findViewById<ProgressTrackerLineGraph>(R.id.chart).setFillColor(color)
        findViewById<ProgressTrackerLineGraph>(R.id.chart).setPointColor(color)
    }

    override fun showPositiveDelta() {
        findViewById<ImageView>(R.id.delta_icon).visible()
        // A scaleY of -1 flips the icon vertically; positive deltas show the flipped icon,
        // negative ones the upright icon, and showNeutralDelta hides it.
        findViewById<ImageView>(R.id.delta_icon).scaleY = -1.0f
    }

    override fun showNegativeDelta() {
        findViewById<ImageView>(R.id.delta_icon).visible()
        findViewById<ImageView>(R.id.delta_icon).scaleY = 1.0f
    }

    override fun setValueText(text: String) {
        findViewById<TextView>(R.id.current_metric_value).text = text
    }

    override fun setDeltaText(text: String) {
        findViewById<TextView>(R.id.delta_value).text = text
        // The text is made visible again here because hideDeltaText may have hidden it.
        findViewById<TextView>(R.id.delta_value).visible()
    }

    override fun setTimeframe(timeFrame: TimeFrame) {
        // Dates in the current year are shown without the year
        val dateFrom = if (timeFrame.dateFrom.isThisYear()) {
            DateFormatter.DateFormat._1_JAN
        } else {
            DateFormatter.DateFormat._1_JAN_70
        }
        // The start label is formatted with the chosen pattern, while the end label is always the
        // "today" string.
        val formattedString = DateFormatter().format(dateFrom, timeFrame.dateFrom)
        findViewById<TextView>(R.id.time_frame_start).text = formattedString
        findViewById<TextView>(R.id.time_frame_end).text = resources.getString(R.string.today)
        findViewById<TextView>(R.id.time_frame_start).visible()
        findViewById<TextView>(R.id.time_frame_end).visible()
    }

    override fun showEmptyGraph() {
        // These labels stay hidden until the next setTimeframe call makes them visible.
        findViewById<TextView>(R.id.time_frame_start).invisible()
        findViewById<TextView>(R.id.time_frame_end).invisible()
    }

    override fun onClick(v: View?) {
        presenter.onViewClicked()
    }

    override fun showPlaceholder() {
        findViewById<ImageView>(R.id.pro_label).visible()
    }

    override fun showOverviewHeader() {
        setTitle(resources.getString(R.string.progress))
        // The "show all" header action forwards its clicks to presenter.onHeaderClicked.
        setHeaderAction(resources.getString(R.string.show_all)) {
            presenter.onHeaderClicked()
        }
    }

    fun setTargetDestination(destination: Destination) {
        presenter.destination = destination
    }

    fun setType(type: String) {
        presenter.selectType = type
        // Clearing usesDefaultSelectType marks the type set here as the caller's choice rather
        // than the default one.
        presenter.usesDefaultSelectType = false
    }

    /**
     * Values of this enum are stored in presenter.destination by setTargetDestination.
     */
    enum class Destination {
        PROGRESS_OVERVIEW,
        PROGRESS_DETAIL
    }

    companion object {

        val DEFAULT_INDEX = 0
    }
}
