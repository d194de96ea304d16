/*
 * Fills the home screen list with two kinds of rows, a header row and tile rows, through
 * MultiViewTypeAdapter delegates. Both delegates borrow from the owning CustomHomeScreenFragment:
 * its imageLoader, its presenter's deeplinkHandler, its bannerInteractor and its subscriptions.
 * The fragment clears those subscriptions when its view is destroyed. The header loads the banners
 * when it is bound and hands them to a ViewPager2 whose pages are ClubBannerItemFragment
 * instances. Each tile is fully restyled on every bind.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import clicklistener.DispatchingClickListener
import velrato.android.common.extensions.parseColorOrDefault
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.extensions.subscribeSafely
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.MultiViewTypeAdapter
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerItem
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenHeaderItem
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import android.util.SparseArray

/**
 * The club home screen's grid: the header (logo, banners, explore button) over the tiles. A tile
 * opens its deep link.
 */
class CustomHomeScreenAdapter(private val fragment: CustomHomeScreenFragment) : MultiViewTypeAdapter() {

    /**
     * Each delegate is registered under its own view-type key in the SparseArray.
     */
    override fun createDelegateAdapters(): SparseArray<ViewTypeDelegateAdapter> = SparseArray<ViewTypeDelegateAdapter>().apply {
        put(Int.MAX_VALUE, HeaderDelegate())
        put(Int.MAX_VALUE - 1, TileDelegate())
    }

    private inner class HeaderDelegate : ViewTypeDelegateAdapter {
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_chs_header, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
            val header = item as CustomHomeScreenHeaderItem
            val view = holder.itemView
            val logo = view.findViewById<ImageView>(R.id.club_logo)
            // An empty logo URL hides the logo instead of leaving a visible, empty image view.
            if (header.logoUrl.isEmpty()) logo.setGone() else {
                logo.setVisible()
                fragment.imageLoader.loadImage(header.logoUrl).centerInside().intoView(logo)
            }
            view.findViewById<View>(R.id.explore_button).setOnClickListener(DispatchingClickListener(fragment))
            val pager = view.findViewById<ViewPager2>(R.id.banner_pager)
            // The banners are requested again on every bind of the header, and the subscription
            // joins the fragment's set so that onDestroyView ends it.
            fragment.subscriptions.add(fragment.bannerInteractor.loadBanners().subscribeSafely { banners ->
                if (banners.isEmpty()) pager.setGone() else {
                    pager.setVisible()
                    pager.adapter = BannerAdapter(fragment, banners)
                }
            })
        }
    }

    /**
     * FragmentStateAdapter takes the host fragment, so the banner pages are its child fragments
     * and follow its lifecycle; each page is built from its banner through newInstance.
     */
    private class BannerAdapter(fragment: Fragment, private val banners: List<ClubBannerItem>) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = banners.size
        override fun createFragment(position: Int): Fragment = ClubBannerItemFragment.newInstance(banners[position])
    }

    private inner class TileDelegate : ViewTypeDelegateAdapter {
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_holder_chs_tile, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
            val tile = item as CustomHomeScreenTileItem
            val view = holder.itemView
            val label = view.findViewById<TextView>(R.id.tile_label)
            label.text = tile.label
            label.gravity = when (tile.textAlignment) {
                CustomHomeScreenTileItem.TextAlignment.LEFT -> Gravity.START
                CustomHomeScreenTileItem.TextAlignment.RIGHT -> Gravity.END
                CustomHomeScreenTileItem.TextAlignment.CENTER -> Gravity.CENTER
            }
            // Both branches set the shadow because row views are recycled. When enabled, the
            // shadow is black with radius 4 and a 2-pixel downward offset; otherwise a zero radius
            // clears a shadow left by an earlier tile.
            if (tile.isTextShadowEnabled) label.setShadowLayer(4f, 0f, 2f, Color.BLACK) else label.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
            val icon = view.findViewById<ImageView>(R.id.tile_icon)
            // A local icon resource wins over a URL; with neither, the drawable is cleared so a
            // recycled row shows no old icon.
            when {
                tile.localIconResId != 0 -> icon.setImageResource(tile.localIconResId)
                tile.iconUrl.isNotEmpty() -> fragment.imageLoader.loadImage(tile.iconUrl).centerInside().intoView(icon)
                else -> icon.setImageDrawable(null)
            }
            view.background = GradientDrawable().apply {
                // A hex colour that does not parse gives a transparent fill. The border is 2 dp
                // truncated to whole pixels, so at density 2.75 it is 5 px.
                setColor(tile.backgroundHexColor.parseColorOrDefault(Color.TRANSPARENT))
                setStroke((2 * view.resources.displayMetrics.density).toInt(), tile.borderColor)
            }
            // An empty deeplink makes the tap do nothing; the listener is replaced on each bind so
            // it reads the tile now shown.
            view.setOnClickListener {
                if (tile.deeplink.isNotEmpty()) fragment.presenter.deeplinkHandler.handleDeepLink(Uri.parse(tile.deeplink))
            }
        }
    }
}
