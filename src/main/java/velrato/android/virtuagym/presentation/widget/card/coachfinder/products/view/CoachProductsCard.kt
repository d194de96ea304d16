/*
 * Renders the presenter's product list as inflated rows with currency prices and animates the
 * rows' container to the heights the presenter asks for. inject links the presenter to this card,
 * and subscribe attaches a PresenterCallback for the presenter to the coach details bus. The
 * header action calls presenter.onCardClicked, which calls setListHeight and
 * setTopActionTitleAndListener back on this card. The presenter therefore owns the open state, and
 * the card only draws it.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.animation.AnimationUpdateHandler
import groups.PresenterCallback
import ui.listeners.DispatchingClickListener
import velrato.android.coaching.domain.model.welrinex.WelriNexProduct
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.presenter.CoachProductsCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import java.text.NumberFormat
import javax.inject.Inject

/** The coach's products with their prices; a long list opens and closes with a tap. */
class CoachProductsCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), CoachProductsCardPresenter.View {

    @Inject lateinit var presenter: CoachProductsCardPresenter

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        presenter.view = this
    }

    override fun initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.view_coach_products_card, null))
        setOnClickListener(DispatchingClickListener(this))
    }

    override fun subscribe() {
        // Cleared first, so a second subscribe replaces the bus subscription rather than adding
        // another.
        presenter.subscriptions.clear()
        presenter.subscriptions.add(presenter.coachDetailsBus.subscribe(PresenterCallback(presenter)))
    }

    override fun show() {
        visibility = VISIBLE
    }

    override fun hide() {
        visibility = GONE
    }

    override fun setCardTitle(title: String) {
        setTitle(title)
    }

    override fun showProducts(products: List<WelriNexProduct>) {
        val container = findViewById<LinearLayout>(R.id.products_container)
        // Old rows are removed first, so a repeated call does not append a second copy of the
        // list.
        container.removeAllViews()
        // Formats with the device's default locale and that locale's currency.
        val priceFormat = NumberFormat.getCurrencyInstance()
        // Each row is inflated against the container without being attached, so it gets the
        // container's layout params and is added only once, by addView.
        products.forEach { product ->
            val row = LayoutInflater.from(context).inflate(R.layout.view_holder_coach_product, container, false)
            row.findViewById<TextView>(R.id.product_name).text = product.name
            row.findViewById<TextView>(R.id.product_price).text = priceFormat.format(product.price)
            container.addView(row)
        }
    }

    override fun setTopActionTitleAndListener(title: String) {
        setHeaderAction(title) { presenter.onCardClicked() }
    }

    override fun hideTopAction() {
        setHeaderAction("") {}
    }

    override fun setCardClickablity(clickable: Boolean) {
        isClickable = clickable
    }

    /** The container's height grows or shrinks to [height] over [duration] ms. */
    override fun setListHeight(height: Int, duration: Long) {
        val container = findViewById<LinearLayout>(R.id.products_container)
        // layoutParams.height is negative for WRAP_CONTENT or MATCH_PARENT, so in that case the
        // animation starts from the container's measured height. A fixed positive height is used
        // as it is.
        val start = if (container.layoutParams.height > 0) container.layoutParams.height else container.height
        ValueAnimator.ofInt(start, height).apply {
            this.duration = duration
            addUpdateListener(AnimationUpdateHandler(this@CoachProductsCard))
            start()
        }
    }

    /**
     * getDimension returns pixels, so the presenter's height sums already match the screen
     * density.
     */
    override fun getProductItemHeight(): Float = resources.getDimension(R.dimen.coach_product_item_height)
}
