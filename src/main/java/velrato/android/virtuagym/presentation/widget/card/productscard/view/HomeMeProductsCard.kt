/*
 * A card view for the member's credits. It builds a list with ClubMemberCreditItemAdapter, asks
 * HomeMeProductsCardPresenter to load on loadContent, and reacts to the presenter's show or hide
 * calls. inject must run before loadContent, since it fills presenter and sets this card as its
 * view.
 */
package velrato.android.virtuagym.presentation.widget.card.productscard.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation2.UiUpdateRunnable
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.productscard.presenter.HomeMeProductsCardPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The Me tab's card with the member's credits at the club. */
class HomeMeProductsCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseCardView(context, attrs), HomeMeProductsCardPresenter.View, ClubMemberCreditItemAdapter.Listener {

    @Inject lateinit var presenter: HomeMeProductsCardPresenter

    /**
     * Created with the card itself as listener, so every row's clicks reach onItemClicked.
     */
    val adapter = ClubMemberCreditItemAdapter(this)

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
        presenter.view = this
    }

    override fun initView() {
        val content = LayoutInflater.from(context).inflate(R.layout.view_products_card, null)
        content.findViewById<RecyclerView>(R.id.products_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@HomeMeProductsCard.adapter
        }
        setContentView(content)
        setTitle(R.string.products_card_title)
    }

    override fun loadContent() {
        presenter.loadCredits()
    }

    override fun showCredits(credits: List<ClubMemberCredit>) {
        // Made visible again, because an earlier hideCard may have set it to GONE.
        visibility = VISIBLE
        // The list is handed to UiUpdateRunnable, which runs later from the view's message queue,
        // not during this call.
        post(UiUpdateRunnable(this, credits))
    }

    override fun hideCard() {
        // GONE takes the card out of the layout, so it leaves no empty space.
        visibility = GONE
    }

    override fun onItemClicked(item: ClubMemberCredit) = Unit
}
