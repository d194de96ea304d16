/*
 * UiActionRunnable packs deferred UI tasks for several unrelated screens into one Runnable. Each
 * constructor stores a fixed action code together with the object it received, and run() switches
 * on that code, casts the target back to the matching type and runs that screen's block. Code 12
 * has no branch of its own and is handled by the else branch. Several blocks read measured sizes,
 * heights or positions, which are zero before the first layout pass, so those blocks only give
 * useful results when run after the target's views have been laid out.
 */
package app.ui.dispatch

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.fadeInWithDefault
import velrato.android.common.extensions.getNavigationBarHeight
import velrato.android.common.extensions.intDpToPx
import velrato.android.common.extensions.setGone
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.circlepageindicator.CirclePageIndicator
import velrato.android.common.presentation.widget.resizableviewpager.ResizableViewPager
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.AddClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.AddClientAdvancedInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.CommunityComposeItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.community.view.compose.view.CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder.SpinnerItemSelectorListener
import velrato.android.virtuagym.presentation.screen.progress.overview.view.ProgressOverviewActivity
import velrato.android.virtuagym.presentation.screen.settings.main.view.SettingsActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.presenter.StreamItemDetailPresenter
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.widget.NavigationItemView
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.headerimageview.HeaderImageViewActivity
import velrato.android.virtuagym.presentation.widget.settings.SettingsNavigationView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.ParticleSystem
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

/**
 * Deferred UI work for several screens; [action] selects which block runs on [target].
 */
class UiActionRunnable : Runnable {

    /**
     * Branch selector for run(), from 0 to 12. Only the constructors set it, so it always matches
     * the type stored in target. Any code other than 0 to 11 falls to the else branch.
     */
    @JvmField
    val action: Int

    /**
     * The object passed to the constructor. run() casts it back to the type that goes with action,
     * so the pairing fixed at construction is what keeps each cast valid.
     */
    @JvmField
    val target: Any

    override fun run() {
        // There is no branch for 12: the HeaderImageViewActivity constructor sets 12, and that
        // value reaches the else branch.
        when (action) {
            0 -> 
            with(target as AddClientActivity) {
              val view = presenter.view
        
              // If no contact details are available, the forms are left untouched.
              view.getContactDetails()?.let { details ->
                with(view.getBasicInfoView()) {
                  // First and last name are always copied. The optional fields below are set only
                  // when non-null, so any value already in the form is kept when the contact lacks
                  // that field.
                  setFirstName(details.firstName)
                  setLastName(details.lastName)
        
                  details.birthday?.let {
                    setBirthday(it)
                  }
                  details.email?.let {
                    setEmail(it)
                  }
                  details.phoneMobile?.let {
                    setPhoneMobile(it)
                  }
                }
                with(view.getAddressFormView()) {
                  details.streetName?.let { setStreetName(it) }
                  details.zipCode?.let { setZipcode(it) }
                  details.city?.let { setCity(it) }
                }
              }
            }
            1 -> 
            with(target as AddClientAdvancedInfoFragment) {
              // The !! operators throw if the fragment has no view yet or if either view is
              // missing from the layout.
              val scrollView = view?.findViewById<ScrollView>(R.id.scrollview)
              // Scrolls to the bank form's top, which is its offset within its parent.
              scrollView!!.smoothScrollTo(0, view?.findViewById<CoachClientBankForm>(R.id.bank_form)!!.top)
            }
            2 -> 
            with(target as ComposeNoteActivity) {
              // Focus goes to the message field first so the keyboard opened below attaches to it.
              // The window's soft-input state is also set to visible, so the keyboard is requested
              // when the window gains focus.
              findViewById<EditText>(R.id.message).requestFocus()
              window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        
              val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
              imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }
            3 -> 
            with(target as ConnectionOverviewPresenter) {
              loadItems()
            }
            4 -> 
            with(target as CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder) {
              // A fresh listener is assigned on every run, replacing any earlier one on the
              // spinner.
              itemView.findViewById<AppCompatSpinner>(R.id.content_type_selector).onItemSelectedListener = SpinnerItemSelectorListener()
            }
            5 -> 
            with(target as ProgressOverviewActivity) {
              // Index 1 is the pager's second page, since pages are counted from zero.
              findViewById<ViewPager>(R.id.pager).currentItem = 1
            }
            6 -> 
            with(target as SettingsActivity) {
              // Sums the measured heights of every row and the version text that is VISIBLE. GONE
              // and INVISIBLE views add nothing.
              val minHeightSpacer = listOf<View>(
                findViewById<SettingsNavigationView>(R.id.dev_settings), findViewById<SettingsNavigationView>(R.id.account_settings),
                findViewById<SettingsNavigationView>(R.id.player_settings),
                findViewById<SettingsNavigationView>(R.id.notification_settings),
                findViewById<SettingsNavigationView>(R.id.devices_connections_settings),
                findViewById<SettingsNavigationView>(R.id.privacy_settings),
                findViewById<SettingsNavigationView>(R.id.help_settings), findViewById<SettingsNavigationView>(R.id.access_settings),
                findViewById<SettingsNavigationView>(R.id.sync_settings),
                findViewById<SettingsNavigationView>(R.id.logout_settings),
                findViewById<TextView>(R.id.app_version)).filter { it.visibility == View.VISIBLE }.map { it.measuredHeight }.sum()
        
              // Height left below the rows. For example, a 2000 px scroll view with 1500 px of
              // rows and a 100 px navigation bar leaves 400.
              val height = findViewById<NestedScrollView>(R.id.scroll_view).measuredHeight - minHeightSpacer - getNavigationBarHeight()
        
              findViewById<Space>(R.id.empty_spacing).layoutParams = (findViewById<Space>(R.id.empty_spacing).layoutParams as ConstraintLayout.LayoutParams).apply {
                // Clamped at zero so that content taller than the scroll view cannot give a
                // negative height. For example, 1800 − 2000 − 100 = −300 becomes 0.
                this.height = Math.max(height, 0)
              }
            }
            7 -> 
            with(target as StreamItemDetailPresenter) {
              view.hideRefreshIndicator()
            }
            8 -> 
            with(target as TrainingSummaryActivity) {
              // Screen width in pixels, used below to centre the confetti horizontally.
              val displayMetrics = DisplayMetrics()
              windowManager.defaultDisplay.getMetrics(displayMetrics)
              val screenWidth = displayMetrics.widthPixels
        
              val konfettiView = findViewById<KonfettiView>(R.id.confetti)
        
              // Bursts 150 particles in all directions, in the primary and accent colours.
              // Particles start within 32 dp either side of the screen centre and from 16 to 30 dp
              // below the guideline. For example, a width of 1080 and a density of 2 give x from
              // 476 to 604.
              ParticleSystem(konfettiView)
                .addColors(primaryColor.color, accentColor.color)
                .setDirection(0.0, 360.0)
                .setSpeed(6f, 12f)
                .setFadeOutEnabled(true)
                .addShapes(Shape.Square, Shape.Circle)
                .addSizes(Size(12))
                .setPosition((screenWidth / 2).toFloat() - dimensionConverter.dpToPx(32f), (screenWidth / 2).toFloat() + dimensionConverter.dpToPx(32f), findViewById<Guideline>(R.id.guideline).y + 16.intDpToPx(this), findViewById<Guideline>(R.id.guideline).y + 30.intDpToPx(this))
                .burst(150)
        
              val player = audioPlayer
              // Stops whatever the player is playing before the sound starts. The sound plays only
              // when the "sound.effects" preference is true, and an unset preference counts as
              // true.
              player.stop()
              if (VelratoAppBase.prefs.getBoolean("sound.effects", true)) {
                player.play(player.mediaPlayer, player.context.getString(R.string.assetpath_audio_orchestra))
              }
        
              // The results are shown first, then the share button fades in.
              showResults()
        
              findViewById<BrandAwareRaisedButton>(R.id.share_results_button).fadeInWithDefault()
            }
            9 -> 
            with(target as WorkoutDetailHeaderItemDelegateAdapter.ViewHolder) {
              // Turns off the pager's own saved state, so its page is not stored or restored by
              // view ID.
              itemView.findViewById<ResizableViewPager>(R.id.view_pager).isSaveEnabled = false
              itemView.findViewById<ResizableViewPager>(R.id.view_pager).adapter = tabAdapter
              itemView.findViewById<CirclePageIndicator>(R.id.indicator).setFillColor(primaryColor.color)
              itemView.findViewById<CirclePageIndicator>(R.id.indicator).setStrokeColor(primaryColor.color)
              // Colours are applied before the indicator is bound to the pager, and the indicator
              // is then reset to the first page.
              itemView.findViewById<CirclePageIndicator>(R.id.indicator).setViewPager(itemView.findViewById<ResizableViewPager>(R.id.view_pager))
              itemView.findViewById<CirclePageIndicator>(R.id.indicator).setCurrentItem(0)
            }
            10 -> 
            with(target as NavigationItemView) {
              // getDimension converts the resource to pixels as a float, and the icon's integer
              // height is compared against that float.
              val minIconHeight = resources.getDimension(R.dimen.min_navigation_icon_size)
        
              val iconHeight = findViewById<ImageView>(R.id.navigation_icon).height
        
              // For example, a 24 dp minimum at density 3 is 72 px, so an icon laid out at 60 px
              // is hidden. A height of 0, as before layout, also hides it.
              if (iconHeight < minIconHeight) {
                findViewById<ImageView>(R.id.navigation_icon).setGone()
              }
            }
            11 -> 
            with(target as CalendarDayPageFragment) {
              // This is null when the fragment has no view, and in that case nothing is changed.
              val recyclerView = view?.findViewById<RecyclerView>(R.id.list)
        
              if (recyclerView != null) {
                recyclerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // requestLayout is needed because changing layoutParams.height in place does not
                // trigger a new measure by itself.
                recyclerView.requestLayout()
              }
            }
            else -> 
            with(target as HeaderImageViewActivity) {
              // Header height is the cover's measured height minus the list's y position and the
              // card spacing. For example, 900 − 200 − 16 = 684. The y position is a float, so the
              // result is truncated when converted with toInt below.
              val headerHeight = findViewById<ImageView>(R.id.cover_image).measuredHeight -
                findViewById<RecyclerView>(R.id.list).y - resources.getDimensionPixelSize(R.dimen.workout_card_spacing)
        
              // Only the top padding changes. Left, right and bottom keep their current values.
              findViewById<RecyclerView>(R.id.list).setPadding(
                findViewById<RecyclerView>(R.id.list).paddingLeft,
                headerHeight.toInt(),
                findViewById<RecyclerView>(R.id.list).paddingRight,
                findViewById<RecyclerView>(R.id.list).paddingBottom)
        
              // The scroll view gets the same top padding as the list.
              findViewById<NestedScrollView>(R.id.scroll_view).setPadding(
                findViewById<NestedScrollView>(R.id.scroll_view).paddingLeft,
                headerHeight.toInt(),
                findViewById<NestedScrollView>(R.id.scroll_view).paddingRight,
                findViewById<NestedScrollView>(R.id.scroll_view).paddingBottom)
            }
        }
    }

    /**
     * Code 0: prefill the basic-info and address forms from the contact details.
     */
    constructor(activity: AddClientActivity) {
        action = 0
        target = activity
    }

    /**
     * Code 1: scroll the fragment's scroll view to the bank form.
     */
    constructor(fragment: AddClientAdvancedInfoFragment) {
        action = 1
        target = fragment
    }

    /**
     * Code 2: focus the message field and open the keyboard.
     */
    constructor(activity: ComposeNoteActivity) {
        action = 2
        target = activity
    }

    constructor(presenter: ConnectionOverviewPresenter) {
        action = 3
        target = presenter
    }

    constructor(viewHolder: CommunityComposeItemDelegateAdapter.CommunityComposeItemViewHolder) {
        action = 4
        target = viewHolder
    }

    constructor(activity: ProgressOverviewActivity) {
        action = 5
        target = activity
    }

    /**
     * Code 6: size the empty spacer to fill the space left under the settings rows.
     */
    constructor(activity: SettingsActivity) {
        action = 6
        target = activity
    }

    constructor(presenter: StreamItemDetailPresenter) {
        action = 7
        target = presenter
    }

    /**
     * Code 8: confetti, sound, results and the share button.
     */
    constructor(activity: TrainingSummaryActivity) {
        action = 8
        target = activity
    }

    constructor(viewHolder: WorkoutDetailHeaderItemDelegateAdapter.ViewHolder) {
        action = 9
        target = viewHolder
    }

    constructor(view: NavigationItemView) {
        action = 10
        target = view
    }

    constructor(fragment: CalendarDayPageFragment) {
        action = 11
        target = fragment
    }

    /**
     * Code 12: pad the list and the scroll view below the cover image.
     */
    constructor(activity: HeaderImageViewActivity) {
        action = 12
        target = activity
    }
}
