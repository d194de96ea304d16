/*
 * Hosts the home tab's list and background and acts as the presenter's View. After injection in
 * onCreate, onViewCreated attaches itself to the presenter, builds a CustomHomeScreenAdapter on a
 * grid and asks the presenter to load the home screen. The presenter then drives background,
 * header title, column count and items through the View methods. The adapter reads imageLoader,
 * bannerInteractor, subscriptions and the presenter from this fragment. onDestroyView clears both
 * this fragment's and the presenter's subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import rx.subscriptions.CompositeSubscription
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerWidgetRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenHeaderItem
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.CustomHomeScreenPresenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * The home tab: the club's own home screen (background, header and tiles) or the default one.
 */
class CustomHomeScreenFragment : Fragment(), CustomHomeScreenPresenter.View, BottomNavigationItem.BottomNavItemView {

    @Inject lateinit var presenter: CustomHomeScreenPresenter
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var bannerInteractor: ClubBannerWidgetRetrieveInteractor

    /**
     * Public so the adapter's header delegate can add its banner subscriptions; cleared together
     * with the view.
     */
    val subscriptions = CompositeSubscription()

    private lateinit var adapter: CustomHomeScreenAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.getFragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_custom_home_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter needs its view before loadHomeScreen, which is called last, once the list
        // and adapter are in place.
        presenter.view = this
        adapter = CustomHomeScreenAdapter(this)
        val list = view.findViewById<RecyclerView>(R.id.list)
        // The grid has three columns until the presenter calls setColumnCount.
        list.layoutManager = GridLayoutManager(requireContext(), DEFAULT_COLUMNS)
        list.adapter = adapter
        presenter.loadHomeScreen()
    }

    override fun onDestroyView() {
        // clear rather than unsubscribe keeps both composites usable when the view is created
        // again.
        subscriptions.clear()
        presenter.subscriptions.clear()
        super.onDestroyView()
    }

    /**
     * Each background and header method does nothing when there is no view.
     */
    override fun setBackgroundResource(@DrawableRes drawable: Int) {
        view?.findViewById<ImageView>(R.id.background_image)?.apply {
            setImageResource(drawable)
            setVisible()
        }
    }

    override fun setBackgroundImage(url: String) {
        view?.findViewById<ImageView>(R.id.background_image)?.let {
            it.setVisible()
            imageLoader.loadImage(url).centerCrop().intoView(it)
        }
    }

    override fun setBackgroundColor(@ColorInt color: Int) {
        view?.setBackgroundColor(color)
    }

    /** An opacity that is not a number leaves the overlay colour's own alpha. */
    override fun setBackgroundOverlay(@ColorInt color: Int, opacity: Float) {
        view?.findViewById<View>(R.id.background_overlay)?.apply {
            setBackgroundColor(color)
            // Opacity becomes the overlay view's alpha, which multiplies the colour's own alpha: a
            // colour with alpha 0.5 at opacity 0.4 shows at 0.2.
            alpha = if (opacity.isNaN()) 1f else opacity
            setVisible()
        }
    }

    override fun clearBackgroundImage() {
        view?.findViewById<ImageView>(R.id.background_image)?.apply {
            setImageDrawable(null)
            setGone()
        }
    }

    override fun clearBackgroundOverlay() {
        view?.findViewById<View>(R.id.background_overlay)?.setGone()
    }

    override fun setHeaderTitle(title: String, visible: Boolean) {
        view?.findViewById<TextView>(R.id.header_title)?.apply {
            text = title
            if (visible) setVisible() else setGone()
        }
    }

    /** The header row spans the whole width; tiles take one column each. */
    override fun setColumnCount(itemsPerRow: Int) {
        // Returns without effect when there is no view or the list uses another layout manager.
        val layoutManager = view?.findViewById<RecyclerView>(R.id.list)?.layoutManager as? GridLayoutManager ?: return
        // Values below 1 become 1, so itemsPerRow 0 gives a single column.
        layoutManager.spanCount = maxOf(1, itemsPerRow)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The lookup reads spanCount on each call. With 4 columns the header takes 4 spans,
            // and a position outside the items counts as one span.
            override fun getSpanSize(position: Int): Int =
                if (adapter.items.getOrNull(position) is CustomHomeScreenHeaderItem) layoutManager.spanCount else 1
        }
    }

    override fun showItems(items: List<ListItem>) {
        adapter.setItems(items)
        // One item or fewer counts as empty, so a list holding only the header row still shows the
        // empty state.
        if (items.size <= 1) showEmptyState() else hideEmptyState()
    }

    override fun showEmptyState() {
        view?.findViewById<View>(R.id.empty_state)?.setVisible()
    }

    override fun hideEmptyState() {
        view?.findViewById<View>(R.id.empty_state)?.setGone()
    }

    override fun onBottomNavItemSelected() {
        // Bottom navigation can call this before onCreate has injected the presenter, or while
        // there is no view; both cases skip tracking.
        if (this::presenter.isInitialized && view != null) {
            presenter.trackScreenView()
        }
    }

    override fun onBottomNavItemReselected() {
        view?.findViewById<RecyclerView>(R.id.list)?.smoothScrollToPosition(0)
    }

    override fun onBottomNavItemHidden() = Unit

    override fun onBottomNavPositionChanged(position: Int) = Unit

    override fun onBottomNavOffsetChanged(offset: Int) = Unit

    companion object {
        private const val DEFAULT_COLUMNS = 3
    }
}
