/*
 * Applies the current value of a ValueAnimator to one owner whose kind is fixed when the handler
 * is built. Each public constructor pairs an owner class with an enum constant, and
 * onAnimationUpdate switches on that constant, casts the owner back and calls a private method.
 * That method writes the value into a view property: alpha, scale, height, top margin, top offset,
 * progress or tint. The animator must produce Float values for the alpha, scale and progress
 * owners and Int values for the height, margin, top and tint owners, or the cast throws
 * ClassCastException. The handler holds no state beyond its type and owner.
 */
package app.animation

import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import velrato.android.common.presentation.widget.circularprogressbar.CircularProgressBar
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.percentagecircle.PercentageCircle
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder
import velrato.android.virtuagym.presentation.screen.club.finder.view.footer.PrideRelFooterContainer
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.heartrate.measure.view.HeartRateZoneBar.Pin
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.BodyCompositionFragment
import velrato.android.virtuagym.presentation.screen.progress.bodycomposition.view.chart.BodyCompositionPieChart
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.view.BodyCompositionCard
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view.CoachProductsCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCardItemView
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab

/**
 * Animator update listener that applies the animated value to its owner, i.e. the view who should animate.
 * The owner type is chosen by the constructor used; there is one enum value per owner type.
 */
class AnimationUpdateHandler private constructor(private val myType: AnimationUpdateHandlerType, private val owner: Any) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Every constructor below pairs its owner with the matching enum constant, so the cast in
     * onAnimationUpdate matches the stored owner; the private primary constructor keeps callers
     * from pairing a type with some other object.
     */
    constructor(circularProgressBar: CircularProgressBar) : this(AnimationUpdateHandlerType.CIRCLE_PROGRESS, circularProgressBar)

    constructor(viewHolder: ActivityHistoryGraphItemViewHolder) : this(AnimationUpdateHandlerType.WORKOUT_GRAPH_ITEM, viewHolder)

    constructor(viewHolder: CanMoveActivityItemViewHolder) : this(AnimationUpdateHandlerType.ACTIVITY_ITEM, viewHolder)

    constructor(footerContainer: PrideRelFooterContainer) : this(AnimationUpdateHandlerType.FOOTER_CONTAINER, footerContainer)

    constructor(activity: SelectCoachClientActivity) : this(AnimationUpdateHandlerType.CLIENT_LIST, activity)

    constructor(pin: Pin) : this(AnimationUpdateHandlerType.PIN, pin)

    constructor(fragment: BodyCompositionFragment) : this(AnimationUpdateHandlerType.BODY_COMPOSITION_FRAGMENT, fragment)

    constructor(chart: BodyCompositionPieChart) : this(AnimationUpdateHandlerType.BODY_COMPOSITION_PIE_CHART, chart)

    constructor(card: BodyCompositionCard) : this(AnimationUpdateHandlerType.BODY_COMPOSITION_CARD, card)

    constructor(card: CoachProductsCard) : this(AnimationUpdateHandlerType.COACH_PRODUCTS_CARD, card)

    constructor(card: HistoryCardItemView) : this(AnimationUpdateHandlerType.HISTORY_CARD, card)

    constructor(widget: BrandAwareNavigationFab) : this(AnimationUpdateHandlerType.BRAND_AWARE_NAVIGATION_FAB, widget)

    /**
     * Runs on every animation frame; the branch is chosen by the stored constant, not by the
     * runtime class of the owner.
     */
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        when (myType) {
            AnimationUpdateHandlerType.CIRCLE_PROGRESS -> {
                animateProgress((owner as CircularProgressBar), valueAnimator)
            }
            AnimationUpdateHandlerType.WORKOUT_GRAPH_ITEM -> {
                animateGraphItemView(owner as ActivityHistoryGraphItemViewHolder, valueAnimator)
            }
            AnimationUpdateHandlerType.ACTIVITY_ITEM -> {
                animateActivityItem((owner as CanMoveActivityItemViewHolder), valueAnimator)
            }
            AnimationUpdateHandlerType.FOOTER_CONTAINER -> {
                animateFooterContainer((owner as PrideRelFooterContainer), valueAnimator)
            }
            AnimationUpdateHandlerType.CLIENT_LIST -> {
                animateClientList((owner as SelectCoachClientActivity), valueAnimator)
            }
            AnimationUpdateHandlerType.PIN -> {
                animatePin((owner as Pin), valueAnimator)
            }
            AnimationUpdateHandlerType.BODY_COMPOSITION_FRAGMENT -> {
                animateBodyCompositionFragment((owner as BodyCompositionFragment), valueAnimator)
            }
            AnimationUpdateHandlerType.BODY_COMPOSITION_PIE_CHART -> {
                animateBodyCompositionPieChart((owner as BodyCompositionPieChart), valueAnimator)
            }
            AnimationUpdateHandlerType.BODY_COMPOSITION_CARD -> {
                animateBodyCompositionCard((owner as BodyCompositionCard), valueAnimator)
            }
            AnimationUpdateHandlerType.COACH_PRODUCTS_CARD -> {
                animateCoachProductsCard((owner as CoachProductsCard), valueAnimator)
            }
            AnimationUpdateHandlerType.HISTORY_CARD -> {
                animateHistoryGraphCard((owner as HistoryCardItemView), valueAnimator)
            }
            AnimationUpdateHandlerType.BRAND_AWARE_NAVIGATION_FAB -> {
                animateBrandAwareNavigationFab((owner as BrandAwareNavigationFab), valueAnimator)
            }
        }
    }

    /**
     * One constant per public constructor; a new owner kind needs a constant, a constructor, a
     * branch in onAnimationUpdate and an animate method.
     */
    private enum class AnimationUpdateHandlerType {
        CIRCLE_PROGRESS,
        WORKOUT_GRAPH_ITEM,
        ACTIVITY_ITEM,
        FOOTER_CONTAINER,
        CLIENT_LIST,
        PIN,
        BODY_COMPOSITION_FRAGMENT,
        BODY_COMPOSITION_PIE_CHART,
        BODY_COMPOSITION_CARD,
        COACH_PRODUCTS_CARD,
        HISTORY_CARD,
        BRAND_AWARE_NAVIGATION_FAB
    }

    /**
     * Fades the whole chart; for example, an animator running from 0f to 1f takes it from
     * invisible to fully opaque.
     */
    private fun animateBodyCompositionPieChart(chart: BodyCompositionPieChart, valueAnimator: ValueAnimator) {
        chart.alpha = valueAnimator.animatedValue as Float
    }

    /**
     * The water circle is looked up again on every frame, so the card must already contain a view
     * with that id when the animation runs.
     */
    private fun animateBodyCompositionCard(card: BodyCompositionCard, valueAnimator: ValueAnimator) {
        val water = card.findViewById<PercentageCircle>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.water)

        // Animate the alpha so that the water value gradually fades in.
        water.alpha = valueAnimator.animatedValue as Float
    }

    /**
     * The animated value is a height in pixels; for example, going from 0 to a measured height
     * expands the container.
     */
    private fun animateCoachProductsCard(card: CoachProductsCard, valueAnimator: ValueAnimator) {
        // Set the height of the products container to the animated value and request a new layout
        // so the view resizes itself.
        val height = valueAnimator.animatedValue as Int
        card.findViewById<LinearLayout>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.products_container).layoutParams.height = height
        card.findViewById<LinearLayout>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.products_container).requestLayout()
    }

    /**
     * Wraps the current background on every frame and tints it with the animated color int.
     * SRC_OVER draws the tint over the drawable's pixels rather than using the default tint mode.
     */
    private fun animateBrandAwareNavigationFab(widget: BrandAwareNavigationFab, valueAnimator: ValueAnimator) {
        val wrapDrawable = DrawableCompat.wrap(widget.background)
        DrawableCompat.setTint(wrapDrawable, valueAnimator.animatedValue as Int)
        DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_OVER)
    }

    /**
     * Because the whole chain uses safe calls, a missing water view is also skipped quietly,
     * unlike in animateBodyCompositionCard.
     */
    private fun animateBodyCompositionFragment(fragment: BodyCompositionFragment, valueAnimator: ValueAnimator) {
        // The fragment's view may not exist (anymore), in which case nothing is animated.
        fragment.view?.findViewById<PercentageCircle>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.water)?.alpha = valueAnimator.animatedValue as Float
    }

    /**
     * Sets the pin view's height to the animated length in pixels.
     */
    private fun animatePin(pin: Pin, valueAnimator: ValueAnimator) {
        val length = (valueAnimator.animatedValue as Int)
        val params = pin.findViewById<View>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.pin).layoutParams
        params.height = length
        // Assigning the layout params back, rather than only changing the height in place, lets
        // the view request a new layout itself, so no separate requestLayout call is needed here.
        pin.findViewById<View>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.pin).layoutParams = params
    }

    /**
     * A NaN value is replaced by 0.0f, so a NaN that reaches the animator shows as empty progress
     * instead of being stored.
     */
    private fun animateProgress(circularProgressBar: CircularProgressBar, valueAnimator: ValueAnimator) {
        val progress = valueAnimator.animatedValue as Float
        circularProgressBar.progress = if (!progress.isNaN()) progress else 0.0f
        // Schedules a redraw so the bar is painted with the progress that was just set.
        circularProgressBar.invalidate()
    }

    /**
     * Changes the height of the bar_progress frame in place; the following requestLayout is what
     * makes the new height take effect.
     */
    private fun animateGraphItemView(viewHolder: ActivityHistoryGraphItemViewHolder, valueAnimator: ValueAnimator) {
        val layoutParams = viewHolder.itemView.findViewById<FrameLayout>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.bar_progress).layoutParams
        layoutParams.height = valueAnimator.animatedValue as Int
        viewHolder.itemView.findViewById<FrameLayout>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.bar_progress).requestLayout()
    }

    /**
     * Scales the row evenly on both axes around its pivot, which is the centre by default; for
     * example, 0.9f shows the item at 90 percent of its size.
     */
    private fun animateActivityItem(viewHolder: CanMoveActivityItemViewHolder, valueAnimator: ValueAnimator) {
        val scale = valueAnimator.animatedValue as Float
        viewHolder.itemView.scaleY = scale
        viewHolder.itemView.scaleX = scale
    }

    /**
     * Moves the container's top edge directly without a layout pass, so the value holds only until
     * the parent next lays out its children.
     */
    private fun animateFooterContainer(footerContainer: PrideRelFooterContainer, valueAnimator: ValueAnimator) {
        footerContainer.top = (valueAnimator.animatedValue as Int)
    }

    /**
     * The cast assumes the client list sits in a ConstraintLayout; any other parent makes it throw
     * ClassCastException. Assigning the params back triggers the relayout with the new top margin.
     */
    private fun animateClientList(activity: SelectCoachClientActivity, valueAnimator: ValueAnimator) {
        val layoutParams = activity.findViewById<RecyclerView>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.client_list).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = valueAnimator.animatedValue as Int
        activity.findViewById<RecyclerView>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.client_list).layoutParams = layoutParams
    }

    /**
     * Uses the same height-then-requestLayout pattern as animateGraphItemView, but here
     * bar_progress is an image view inside the card.
     */
    private fun animateHistoryGraphCard(card: HistoryCardItemView, valueAnimator: ValueAnimator) {
        val layoutParams = card.findViewById<BrandAwareImageView>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.bar_progress).layoutParams
        layoutParams.height = valueAnimator.animatedValue as Int
        card.findViewById<BrandAwareImageView>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.bar_progress).requestLayout()
    }

}
