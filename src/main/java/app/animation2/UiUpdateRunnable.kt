/*
 * Bundles twelve unrelated screen updates into one Runnable that picks its work from an integer
 * kind. Each public constructor pairs a target view, screen or card with the value it needs and
 * fixes the kind, and run() casts both back and applies that one update. Nothing is shared between
 * instances: all state lives in the three fields set at construction. Several branches read
 * measured sizes, line layouts or screen positions, so they depend on being run after the target
 * has been laid out.
 */
package app.animation2

import android.animation.AnimatorSet
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.extensions.setVisible
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.virtuagym.domain.extensions.addServiceView
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubContactItem
import velrato.android.virtuagym.presentation.screen.club.detail.view.contact.ClubNameHeader
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesCard
import velrato.android.virtuagym.presentation.screen.club.detail.view.services.ClubServicesItem
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelAnimatorHandler
import velrato.android.virtuagym.presentation.screen.club.finder.view.PrideRelStateHandler
import velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank.CoachClientBankForm
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.NoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailHeaderItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.onboarding.coach.view.MyCoachBreadCrumbFragment
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity
import velrato.android.virtuagym.presentation.screen.workout.browser.main.view.WorkoutOverviewActivity
import velrato.android.virtuagym.presentation.widget.card.coach.product.ClubMemberProductCard
import velrato.android.virtuagym.presentation.widget.card.productscard.view.HomeMeProductsCard
import velrato.android.virtuagym.presentation.widget.ralreria.MyCoachSelectorView
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import androidx.appcompat.R as AppCompatR
import kotlin.math.roundToInt

/**
 * The kind field selects the branch in run(). Target and argument are stored as Any, and the
 * constructor is private so only the typed constructors below can build an instance; this keeps
 * each kind paired with the types its branch casts to.
 */
class UiUpdateRunnable private constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any,
    @JvmField val argument: Any
) : Runnable {

    /**
     * Kind 6 is declared first but is handled in its own numbered branch like the others, so the
     * order of constructors has no effect.
     */
    constructor(textView: TextView, viewHolder: GroupDetailHeaderItemDelegateAdapter.ViewHolder) : this(6, textView, viewHolder)

    constructor(header: ClubNameHeader, item: ClubContactItem) : this(0, header, item)

    constructor(card: ClubServicesCard, item: ClubServicesItem) : this(1, card, item)

    constructor(activity: PrideRelActivity, animatorHandler: PrideRelAnimatorHandler) : this(2, activity, animatorHandler)

    constructor(form: CoachClientBankForm, bicCode: String) : this(3, form, bicCode)

    constructor(fragment: NoteOverviewFragment, items: List<*>) : this(4, fragment, items)

    constructor(activity: DiaryActivity, item: ListItem) : this(5, activity, item)

    constructor(fragment: MyCoachBreadCrumbFragment, breadCrumbView: View) : this(7, fragment, breadCrumbView)

    /**
     * The lambda is called only once the long-press circle animation in branch 8 finishes.
     */
    constructor(activity: TrainingDetailsOnboardingActivity, onEnd: () -> Unit) : this(8, activity, onEnd)

    constructor(activity: WorkoutOverviewActivity, searchQuery: String) : this(9, activity, searchQuery)

    constructor(card: ClubMemberProductCard, items: List<*>) : this(10, card, items)

    constructor(card: HomeMeProductsCard, items: List<*>) : this(11, card, items)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Kinds 0 to 10 have their own branches, and kind 11 falls through to the else branch.
        when (kind) {
            0 -> {
                val binding = target as ClubNameHeader
                val item = argument as ClubContactItem
                binding.findViewById<TextView>(R.id.club_name).text = item.clubName
                // Calling mutate() gives this view its own drawable state, so the tint does not
                // spread to other views that share the same background resource.
                val background: Drawable = binding.findViewById<RelativeLayout>(R.id.club_icon_background).background.mutate()
                // The item must carry a background colour, because a null value throws at this
                // point.
                background.tintDrawable(item.clubLogoBackgroundColor!!)
                val builder = binding.imageLoader.loadImage(item.clubLogoUrl)
                builder.centerInside()
                builder.intoView(binding.findViewById<ImageView>(R.id.club_icon))
            }

            1 -> {
                val binding = target as ClubServicesCard
                val item = argument as ClubServicesItem
                // The grid is cleared first so that running the update again replaces the service
                // views instead of adding duplicates.
                binding.findViewById<FlexboxLayout>(R.id.club_services_grid).removeAllViews()
                item.services.forEach {
                    binding.findViewById<FlexboxLayout>(R.id.club_services_grid).addServiceView(it.name)
                }
            }

            2 -> {
                val binding = target as PrideRelActivity
                val items = argument as PrideRelAnimatorHandler
                // An empty club list means the screen is at its start position, and a filled list
                // leads to the list-state animation.
                val previousListState = binding.prideRelListItems.isEmpty()
                if (previousListState) {
                    /* start position. When there is no club list. */
                    val previousState = PrideRelStateHandler.getInstance().getPreviousState()
                    if (previousState == 3) {
                        /* Already in the get-started state: set it again without animating. */
                        PrideRelStateHandler.getInstance().state = 3
                    } else {
                        val set = AnimatorSet()
                        set.duration = 400L
                        // The FAB container is raised by the footer's measured height, so the
                        // footer must already have been measured or the raise distance is zero.
                        val top = items.primaryFooter.measuredHeight
                        // Both animators start together, and the set's 400 ms duration overrides
                        // whatever durations they had on their own.
                        set.playTogether(items.fabContainer.createRaiseAnimator(top), items.primaryFooter.slideUpAnimator)
                        // A StateChangeListener created with state 3 is attached to the set before
                        // it starts.
                        set.addListener(items.StateChangeListener(3))
                        set.start()
                    }
                } else {
                    /* When a club list is filled, animate to the list state. */
                    val previousState = PrideRelStateHandler.getInstance().getPreviousState()
                    val set = AnimatorSet()
                    set.duration = 400L
                    if (previousState == 3) {
                        // The FAB and the footer are returned to their places only when leaving
                        // state 3. From any other previous state, only the map and list animators
                        // below run.
                        set.playTogether(items.fabContainer.toOriginal, items.primaryFooter.slideDownAnimator)
                    }
                    // The animators added with separate play() calls have no ordering between
                    // them, so all of them start when the set starts.
                    set.play(items.activity.createMapSlideDownAnimator())
                    set.play(items.listLayout.toTopAnimator)
                    set.addListener(items.StateChangeListener(2))
                    set.start()
                }
            }

            3 -> {
                val binding = target as CoachClientBankForm
                val bicCode = argument as String
                // Hint animation is turned off while the text is set, so the hint jumps straight
                // to its floating position. It is then turned back on for later user input.
                binding.findViewById<TextInputLayout>(R.id.bic_swift_layout).isHintAnimationEnabled = false
                binding.findViewById<TextInputEditText>(R.id.bic_swift).setText(bicCode)
                binding.findViewById<TextInputLayout>(R.id.bic_swift_layout).isHintAnimationEnabled = true
            }

            4 -> {
                val binding = target as NoteOverviewFragment
                val items = argument as List<Nothing>
                binding.noteOverviewAdapter.submitList(items)
                // The new list is handed to the adapter, and then every row is forced to rebind.
                binding.noteOverviewAdapter.notifyDataSetChanged()
            }

            5 -> {
                val binding = target as DiaryActivity
                val item = argument as ListItem
                val list = binding.findViewById<RecyclerView>(R.id.list)
                // Any running fling is stopped first so that it cannot carry the list past the
                // requested position. Note that indexOf gives -1 when the item is not in the
                // adapter's items.
                list.stopScroll()
                list.scrollToPosition(binding.adapter.items.indexOf(item))
            }

            6 -> {
                val binding = target as TextView
                val viewHolder = argument as GroupDetailHeaderItemDelegateAdapter.ViewHolder
                // The text counts as truncated if it has more lines than maxLines or if its first
                // line is ellipsized. For example, lineCount 5 with maxLines 3 gives true. This
                // reads the text layout, so the TextView must already be laid out.
                val ellipsize = binding.lineCount > binding.maxLines || binding.layout.getEllipsisCount(0) > 0
                if (ellipsize) {
                    // One listener is shared by the description and its "more" label, so tapping
                    // either one expands the text. The label is shown only when the text was cut
                    // off.
                    val listener = GroupDetailHeaderItemDelegateAdapter.DescriptionExpandingListener(viewHolder)
                    viewHolder.itemView.findViewById<TextView>(R.id.group_description).setOnDebouncedClick(listener)
                    viewHolder.itemView.findViewById<BrandAwareTextView>(R.id.group_description_more).setOnDebouncedClick(listener)
                    viewHolder.itemView.findViewById<BrandAwareTextView>(R.id.group_description_more).setVisible()
                }
            }

            7 -> {
                val binding = target as MyCoachBreadCrumbFragment
                val breadCrumbView = argument as View
                // If the fragment has no view, or the selector is missing from it, the whole
                // update is skipped.
                if (binding.view?.findViewById<MyCoachSelectorView>(R.id.coach_selector) != null) {
                    val coachSelectorPos = intArrayOf(0, 0)
                    val crumbViewPos = intArrayOf(0, 0)
                    binding.view?.findViewById<MyCoachSelectorView>(R.id.coach_selector)!!.getLocationOnScreen(coachSelectorPos)
                    breadCrumbView.getLocationOnScreen(crumbViewPos)
                    val coachSelectorBottom = coachSelectorPos[1] + binding.view?.findViewById<MyCoachSelectorView>(R.id.coach_selector)!!.measuredHeight
                    // The gap is measured in screen coordinates. For example, a selector at y 200
                    // with height 100 ends at 300, and a breadcrumb at y 340 leaves a gap of 40,
                    // which becomes a top padding of 20. A gap of zero or less leaves the padding
                    // unchanged.
                    val topPadding = (crumbViewPos[1] - coachSelectorBottom).toFloat()
                    if (topPadding > 0) {
                        // Pad the coach selector by half the gap between its bottom and the breadcrumb.
                        binding.view?.findViewById<MyCoachSelectorView>(R.id.coach_selector)!!.setPadding(0, (topPadding / 2.0f).roundToInt(), 0, 0)
                    }
                }
            }

            8 -> {
                val binding = target as TrainingDetailsOnboardingActivity
                val onEnd = argument as () -> Unit
                val circle: ImageView = binding.findViewById(R.id.gesture_long_press_circle)
                val animation = circle.animate()
                // After a 1.2 s delay, the circle grows to three times its size while fading out
                // over 400 ms. The end action runs only if the animation ends normally, so
                // cancelling it skips onEnd.
                animation
                    .scaleX(3f)
                    .scaleY(3f)
                    .alpha(0f)
                    .setStartDelay(1200L)
                    .setDuration(400L)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .withEndAction(onEnd)
                    .start()
            }

            9 -> {
                val binding = target as WorkoutOverviewActivity
                val searchQuery = argument as String
                // The search bar uses an id from the AppCompat R class rather than the app's own
                // R, which is why that class is imported under an alias.
                binding.findViewById<FixedSearchBar>(AppCompatR.id.search_bar).setText(searchQuery)
            }

            10 -> {
                val binding = target as ClubMemberProductCard
                val items = argument as List<Nothing>
                // Any transitions still pending or running on the card's layout are ended first,
                // so the item swap is not shown part-way through an animation.
                TransitionManager.endTransitions(binding.findViewById<ConstraintLayout>(R.id.constraint_layout))
                binding.adapter.productItems = items
                binding.adapter.notifyDataSetChanged()
            }

            else -> {
                // This branch handles kind 11 in the same way as kind 10, with the products card's
                // adapter receiving the new list and a full rebind.
                val binding = target as HomeMeProductsCard
                val items = argument as List<Nothing>
                TransitionManager.endTransitions(binding.findViewById<ConstraintLayout>(R.id.constraint_layout))
                binding.adapter.productItems = items
                binding.adapter.notifyDataSetChanged()
            }


        }
    }
}
