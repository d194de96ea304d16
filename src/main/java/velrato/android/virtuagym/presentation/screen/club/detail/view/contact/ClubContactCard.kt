/*
 * Shows a club's contact entries as a tappable list inside a collapsible card, acting as the view
 * for ClubContactItemPresenter. setData hands the item and this card to the presenter, which
 * answers through showItems to fill the list and showContactOptions to open a picker dialog. Row
 * taps go back to the presenter, so injection must finish before the first click.
 */
package velrato.android.virtuagym.presentation.screen.club.detail.view.contact

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation2.OptionDialogClickListener
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.model.NavigationCardItem
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.NavigationCardAdapter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

class ClubContactCard @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    BaseCardView(context, attrs), ClubContactItemPresenter.View {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    @Inject
    lateinit var presenter: ClubContactItemPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var dialogFactory: DialogFactory

    private lateinit var adapter: NavigationCardAdapter

    override fun onDestroyView() {
    }

    override fun inject() {
        Injector.getViewComponent(this).inject(this)
    }

    override fun initView() {
        // The layout is inflated without a parent and passed to setContentView, after which the
        // list inside it is looked up by id.
        val view = View.inflate(context, R.layout.view_holder_club_contact_item, null)
        setContentView(view)
        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        val horizontalSpace =
            resources.getDimensionPixelSize(R.dimen.navigation_item_spacing)
        findViewById<RecyclerView>(R.id.list).addItemDecoration(
            VerticalSpaceItemDecoration(
                horizontalSpace
            )
        )
        // The listener reads presenter only when a row is tapped, not when the adapter is built.
        adapter = NavigationCardAdapter(object : NavigationCardAdapter.Listener {
            override fun onItemClicked(item: NavigationCardItem) {
                presenter.onItemClicked(item)
            }

        })
        findViewById<RecyclerView>(R.id.list).adapter = adapter
    }

    /**
     * Replaces the adapter's whole list with the given one and redraws every row.
     */
    override fun showItems(items: MutableList<NavigationCardItem>) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun showContactOptions(contactOptions: List<ClubContactOption>) {
        // Labels are mapped in contactOptions order, so a tapped position matches its option: for
        // [CALL, WEBSITE], index 1 is WEBSITE.
        AlertDialog.Builder(context).setItems(
            contactOptions.map { contactOption ->
                resources.getString(contactOption.nameResId)
            }.toTypedArray(), OptionDialogClickListener(this, contactOptions)
        ).show()
    }

    fun setData(clubContactItem: ClubContactItem) {
        // Passes this card as the presenter's View, which is how later callbacks reach showItems
        // and showContactOptions.
        presenter.setData(this, clubContactItem)
    }

    override fun isCollapsible(): Boolean {
        return true
    }
}
