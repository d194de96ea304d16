/*
 * Drives the home screen: loadHomeScreen picks a club-customised or a default layout from
 * clubFeatures.isCustomHomescreenEnabled, sets up the background on the View, then loads tiles
 * asynchronously from the matching interactor and pushes them along with a column count. The
 * custom branch reads colors, background image, overlay and columns from primary club preferences.
 * The default branch derives everything from the default interactor's primary color and a bundled
 * drawable. view must be set before loadHomeScreen or trackScreenView is called.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.presenter

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.analytics.FirebaseAnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.extensions.applyDefaults
import velrato.android.common.extensions.parseColorOrDefault
import velrato.android.common.extensions.subscribeSafely
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenClubInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenDefaultInteractor
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

import rx.subscriptions.CompositeSubscription

class CustomHomeScreenPresenter @Inject constructor() : ScreenPresenter() {

    interface View {
        fun setBackgroundResource(@DrawableRes drawable: Int)
        fun setBackgroundImage(url: String)
        fun setBackgroundColor(@ColorInt color: Int)
        fun setBackgroundOverlay(@ColorInt color: Int, opacity: Float)
        fun clearBackgroundImage()
        fun clearBackgroundOverlay()
        fun setHeaderTitle(title: String, visible: Boolean)
        fun setColumnCount(itemsPerRow: Int)
        fun showItems(items: List<ListItem>)
        fun showEmptyState()
        fun hideEmptyState()
        fun isVisible(): Boolean
    }

    lateinit var view: View

    @Inject
    lateinit var syncBus: SyncBus
    @Inject
    lateinit var defaultChsInteractor: CustomHomeScreenDefaultInteractor
    @Inject
    lateinit var clubChsInteractor: CustomHomeScreenClubInteractor
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var userMapper: UserMapper
    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler
    @Inject
    lateinit var analyticsInteractor: FirebaseAnalyticsInteractor
    @Inject
    lateinit var navigator: Navigator

    /**
     * Each loadHomeScreen call adds another subscription here, so repeated loads accumulate in
     * this one container.
     */
    var subscriptions = CompositeSubscription()

    fun loadHomeScreen() {
        if (clubFeatures.isCustomHomescreenEnabled) {
            val interactor = clubChsInteractor

            val backgroundHexColor = "#${VelratoAppBase.prefs.getString("primary_club.homescreen_background_color", "")}"
            // The stored hex has no '#'; an empty or unparsable value falls back to the club
            // interactor's primary color.
            var backgroundColor: Int = backgroundHexColor.parseColorOrDefault(interactor.primaryColor.color)
            view.setBackgroundColor(backgroundColor)

            if (VelratoAppBase.prefs.getBoolean("primary_club.use_background_image", false)) {
                val url = VelratoAppBase.prefs.getString("primary_club.background_image", "")
                view.setBackgroundImage(url)

                val backgroundOverlayHexColor = "#${VelratoAppBase.prefs.getString("primary_club.background_overlay_color", "")}"
                val backgroundOverlayColor = backgroundOverlayHexColor.parseColorOrDefault(Color.TRANSPARENT)
                // A missing opacity yields Float.NaN, which is passed to the view as is.
                val backgroundOverlayOpacity = VelratoAppBase.prefs.preferences.getFloat("primary_club.background_overlay_opacity", Float.NaN)
                view.setBackgroundOverlay(backgroundOverlayColor, backgroundOverlayOpacity)
            } else {
                // Without a background image, both image and overlay are cleared so that a
                // previous load's settings don't remain on the view.
                view.clearBackgroundImage()
                view.clearBackgroundOverlay()
            }

            subscriptions.add(
                interactor.load()
                    .applyDefaults()
                    .subscribeSafely {
                        view.showItems(it)
                        // The column count is read only once the items arrive, and defaults to 2
                        // per row.
                        view.setColumnCount(VelratoAppBase.prefs.getInt("primary_club.items_per_row", 2))
                    }
            )
        } else {
            // Show the default Solid Color + Background Image layout.

            // Alpha of the background overlay
            val uiElementsOverlayAlpha = 0.80f

            val interactor = defaultChsInteractor
            val backgroundColor = interactor.primaryColor.color

            // Initial status
            view.setBackgroundColor(backgroundColor)
            // The solid color sits under the bundled drawable, and the next step lays an overlay
            // of that same color at 0.80 alpha over both.
            view.setBackgroundResource(R.drawable.chs_default_background)

            view.setBackgroundOverlay(backgroundColor, uiElementsOverlayAlpha)

            subscriptions.add(
                interactor.load()
                    .applyDefaults()
                    .subscribeSafely {
                        view.showItems(it)

                        // Freemium coaching clubs get 2 columns; every other club gets 3.
                        val columns = if (clubFeatures.isFreemiumCoaching) 2 else 3
                        view.setColumnCount(columns)
                    }
            )
        }
    }

    override fun trackScreenView() {
        // The screen view is tracked only while the view reports itself visible.
        if (view.isVisible()) {
            analyticsInteractor.trackScreen(AnalyticsScreen.HOME_CHS)
        }
    }
}
