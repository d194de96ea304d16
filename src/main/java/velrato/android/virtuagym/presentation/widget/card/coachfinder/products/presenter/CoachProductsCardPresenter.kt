/*
 * Holds the coach's product list and an open-or-closed flag, and turns a card tap into a target
 * list height for the view to animate to. The height is a row count times the view's
 * getProductItemHeight: all products when open and COLLAPSED_ITEMS when closed. The header action
 * text switches between show less and show more along with it. Taps do nothing unless
 * isCardClickable is set, and pause clears subscriptions so that bus updates stop reaching the
 * view.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.products.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.coaching.domain.model.welrinex.WelriNex
import velrato.android.coaching.domain.model.welrinex.WelriNexProduct
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The products and prices the shown coach offers. Up to five are shown in full; more start
 * collapsed to [COLLAPSED_ITEMS] rows and a tap on the card opens or closes the list.
 */
class CoachProductsCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun show()
        fun hide()
        fun setCardTitle(title: String)
        fun showProducts(products: List<WelriNexProduct>)
        fun setTopActionTitleAndListener(title: String)
        fun hideTopAction()
        fun setCardClickablity(clickable: Boolean)
        fun setListHeight(height: Int, duration: Long)
        fun getProductItemHeight(): Float
    }

    @Inject lateinit var coachDetailsBus: CoachDetailsBus
    @Inject lateinit var resourceRetriever: ResourceRetriever

    lateinit var view: View
    lateinit var welriNex: WelriNex

    var products: ArrayList<WelriNexProduct> = ArrayList()
    var isCardClickable = false
    var isExpanded = false

    val subscriptions = CompositeSubscription()

    /**
     * With a row height of 48 px this gives 5 × 48 = 240, and toInt drops any fraction.
     */
    fun getCollapsedListHeight(): Int = (COLLAPSED_ITEMS * view.getProductItemHeight()).toInt()

    fun onCardClicked() {
        // The guard comes before the flip, so a tap on a non-clickable card leaves isExpanded
        // unchanged.
        if (!isCardClickable) return
        isExpanded = !isExpanded
        if (isExpanded) {
            // For example, 8 products at 48 px open the list to 384 px over ANIMATION_DURATION ms.
            view.setListHeight((products.size * view.getProductItemHeight()).toInt(), ANIMATION_DURATION)
            view.setTopActionTitleAndListener(resourceRetriever.getString(R.string.show_less))
        } else {
            view.setListHeight(getCollapsedListHeight(), ANIMATION_DURATION)
            view.setTopActionTitleAndListener(resourceRetriever.getString(R.string.show_more))
        }
    }

    fun pause() {
        subscriptions.clear()
    }

    companion object {
        const val COLLAPSED_ITEMS = 5
        const val ANIMATION_DURATION = 300L
    }
}
