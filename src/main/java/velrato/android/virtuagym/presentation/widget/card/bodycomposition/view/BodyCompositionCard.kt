/*
 * Card view that the presenter fills: inject links this card as the presenter's view, loadContent
 * starts the presenter's load, and the result comes back as either showComposition or hideCard.
 * Each measured value gets a percentage circle and a text. Clearing the presenter's subscription
 * when the view is destroyed stops a pending load from reaching the card.
 */
package velrato.android.virtuagym.presentation.widget.card.bodycomposition.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import app.animation.AnimationUpdateHandler
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.percentagecircle.PercentageCircle
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.presenter.BodyCompositionCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.util.Locale
import javax.inject.Inject

/**
 * The Me tab's body composition card: a circle each for body fat, muscle and water; the water
 * circle fades in. Tapping the card opens the progress overview.
 */
class BodyCompositionCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), BodyCompositionCardPresenter.View {

    @Inject lateinit var presenter: BodyCompositionCardPresenter

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        // This must be set before loadComposition delivers a result, because the presenter's view
        // is lateinit.
        presenter.view = this
    }

    override fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.view_body_composition_card, null))
        setTitle(R.string.body_composition_title)
        // The click reads the presenter's navigator, so injection must have run before the card
        // can be tapped.
        setOnClickListener { presenter.navigator.openProgressOverview() }
    }

    override fun loadContent() {
        presenter.loadComposition()
    }

    override fun onDestroyView() {
        // clear() unsubscribes the running load but leaves the CompositeSubscription usable, so a
        // later loadContent can add a new load.
        presenter.bodyCompositionItemInteractor.clear()
    }

    override fun showComposition(fatPercentage: Float?, musclePercentage: Float?, waterPercentage: Float?) {
        // Undoes an earlier hideCard when a later load finds a measured value.
        visibility = VISIBLE
        show(R.id.fat, R.id.fat_value, fatPercentage)
        show(R.id.muscle, R.id.muscle_value, musclePercentage)
        show(R.id.water, R.id.water_value, waterPercentage)
        // Runs a 0 to 1 animation over 600 ms and passes every frame to AnimationUpdateHandler
        // along with this card.
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = FADE_DURATION
            addUpdateListener(AnimationUpdateHandler(this@BodyCompositionCard))
            start()
        }
    }

    private fun show(circleId: Int, valueId: Int, percentage: Float?) {
        // A missing value sets the circle to 0 and the text to "-". A value of 23.456 shows as
        // "23.5%", or "23,5%" in a locale that uses a decimal comma.
        findViewById<PercentageCircle>(circleId).percentage = percentage ?: 0f
        findViewById<TextView>(valueId).text = percentage?.let { String.format(Locale.getDefault(), "%.1f%%", it) } ?: "-"
    }

    override fun hideCard() {
        // GONE also removes the card's space from the layout.
        visibility = GONE
    }

    companion object {
        private const val FADE_DURATION = 600L
    }
}
