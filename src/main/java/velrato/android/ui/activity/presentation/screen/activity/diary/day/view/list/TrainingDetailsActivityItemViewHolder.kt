/*
 * Binds one activity row of a diary day. bind wires the click listeners according to the item's
 * future-stub flag and action mode, loads the thumbnail, builds the subtitle and fills the
 * optional data container. Listeners and selectability are copied from the builder once in init,
 * while item is replaced on every bind and is read by the click lambdas at click time. The drag
 * and swipe hooks toggle item.isReordering and animate the action and data containers with
 * ConstraintSet transitions; while that flag is set, bind leaves all views as they are. A recent
 * change to the done state is animated after the next layout, and both animations end in
 * updateDoneCheckmark.
 */
package velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list

import app.dispatch2.SwitchRunnable
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.extensions.postToParent
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityActionModeViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolderBuilder
import velrato.android.ui.activity.presentation.widget.activity.listitem.SwipeableViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

import javax.inject.Inject

/**
 * item is lateinit, so bind must run before isMoveable, canSwipe, isActionModeVisible or any click
 * or tap callback reads it.
 */
class TrainingDetailsActivityItemViewHolder(view: View, builder: TrainingDetailsActivityItemViewHolderBuilder) :
        CanMoveActivityItemViewHolder(view),
        ActivityActionModeViewHolder,
        ActivityListItemViewHolderBuilder.IActivityListItemViewHolder,
        SwipeableViewHolder,
        SelectableViewHolder {

    /**
     * Filled by the injection in init; bind uses it to load the thumbnail.
     */
    @Inject
    lateinit var imageLoader: ImageLoader
    /**
     * Used by bind to format the activity duration in the subtitle when item.sets is 0.
     */
    @Inject
    lateinit var durationFormatter: DurationFormatter

    /**
     * Replaced on every bind. Reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var item: ActivityDiaryDayItem

    /**
     * Copied from the builder. For a non-stub item it lets updateCheckBox sync the checkbox and
     * lets SELECT mode show actions.
     */
    var isSelectable: Boolean = false
    var longClickListener: TrainingDetailsActivityItemViewHolderBuilder.OnLongClickedListener? = null
    var itemClickListener: ActivityListItemViewHolderBuilder.OnItemClickedListener? = null
    var thumbnailClickListener: TrainingDetailsActivityItemViewHolderBuilder.OnThumbnailClickedListener? = null
    var checkBoxChangedListener: ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener? = null
    var dragListener: ActivityActionModeViewHolder.OnDragListener? = null
    /**
     * CardioDataListener and StrengthDataListener read this on every tap, so reassigning it takes
     * effect without a rebind.
     */
    var advanceStateClickListener: TrainingDetailsActivityItemViewHolderBuilder.OnAdvanceStateClickedListener? = null

    companion object {

        /**
         * Plays three overlapping stages. First, green_background is revealed in a circle from the
         * row's left edge at mid-height over 400 ms while fading out over the same 400 ms. Second,
         * the checkmark pops in from half size and zero alpha with an overshoot, starting at 250
         * ms. Third, the sparkles grow to 1.8x while fading, running from 300 ms to 1100 ms.
         */
        fun startDoneAnimation(holder: TrainingDetailsActivityItemViewHolder) {
            // Every view is reset before it is animated, so a reused row always starts from the
            // same values.
            holder.itemView.findViewById<View>(R.id.green_background).setVisible()

            holder.itemView.findViewById<View>(R.id.green_background).alpha = 1f

            holder.itemView.findViewById<ImageView>(R.id.done_checkmark).setVisible()
            holder.itemView.findViewById<ImageView>(R.id.done_checkmark).alpha = 0f
            holder.itemView.findViewById<ImageView>(R.id.done_checkmark).scaleX = 0.5f
            holder.itemView.findViewById<ImageView>(R.id.done_checkmark).scaleY = 0.5f

            holder.itemView.findViewById<ImageView>(R.id.sparkles).setVisible()
            // Sparkles start at zero scale so they stay hidden during their 300 ms delay;
            // onAnimationStart then jumps them to 0.3.
            holder.itemView.findViewById<ImageView>(R.id.sparkles).scaleX = 0f
            holder.itemView.findViewById<ImageView>(R.id.sparkles).scaleY = 0f
            holder.itemView.findViewById<ImageView>(R.id.sparkles).alpha = 1.0f

            // Any IllegalStateException raised here propagates to the catch in bind's layout
            // listener, which skips the animation.
            val animator = ViewAnimationUtils.createCircularReveal(holder.itemView.findViewById<View>(R.id.green_background),
                    0, holder.itemView.height / 2, 0f, holder.itemView.findViewById<View>(R.id.green_background).width.toFloat())
            animator.interpolator = DecelerateInterpolator()
            animator.duration = 400
            animator.start()

            // Runs in parallel with the reveal, with the same 400 ms and no delay, so the green
            // flash fades as it spreads.
            val greenBackFadeOutAnimator = holder.itemView.findViewById<View>(R.id.green_background).animate().alpha(0f)
            greenBackFadeOutAnimator.setDuration(400)
            greenBackFadeOutAnimator.setInterpolator(DecelerateInterpolator())
            greenBackFadeOutAnimator.startDelay = 0
            greenBackFadeOutAnimator.start()

            val doneCheckMarkAnimator = holder.itemView.findViewById<ImageView>(R.id.done_checkmark).animate()
                    .alpha(1f).scaleX(1f).scaleY(1f)
            doneCheckMarkAnimator.setDuration(400)
            // A tension of 3 pushes the checkmark past scale 1 before it settles back.
            doneCheckMarkAnimator.setInterpolator(OvershootInterpolator(3f))
            doneCheckMarkAnimator.startDelay = 250
            doneCheckMarkAnimator.start()

            val sparklesAnimator = holder.itemView.findViewById<ImageView>(R.id.sparkles).animate()
                    .alpha(0f).scaleX(1.8f).scaleY(1.8f)
            sparklesAnimator.setDuration(800)
            sparklesAnimator.interpolator = DecelerateInterpolator()
            sparklesAnimator.startDelay = 300
            sparklesAnimator.setListener(object : AnimatorListenerAdapter() {

                override fun onAnimationStart(animation: Animator?) {
                    holder.itemView.findViewById<ImageView>(R.id.sparkles).scaleX = 0.3f
                    holder.itemView.findViewById<ImageView>(R.id.sparkles).scaleY = 0.3f
                }

                // Fires about 1100 ms after the start and sets the checkmark from holder.item's
                // current state. If the item was toggled back in the meantime, this hides the
                // checkmark again.
                override fun onAnimationEnd(animation: Animator?) {
                    holder.updateDoneCheckmark()
                }
            })

            sparklesAnimator.start()
        }

        /**
         * Shrinks the checkmark from full size to half while fading it out over 200 ms.
         * UndoneAnimationListener then calls updateDoneCheckmark, which leaves the checkmark
         * invisible unless the item is complete again.
         */
        fun startUndoneAnimation(holder: TrainingDetailsActivityItemViewHolder) {
            holder.itemView.findViewById<ImageView>(R.id.done_checkmark).setVisible()
            holder.itemView.findViewById<ImageView>(R.id.done_checkmark).alpha = 1f
            holder.itemView.findViewById<ImageView>(R.id.done_checkmark).scaleX = 1f
            holder.itemView.findViewById<ImageView>(R.id.done_checkmark).scaleY = 1f

            val doneCheckMarkAnimator = holder.itemView.findViewById<ImageView>(R.id.done_checkmark).animate()
                    .alpha(0f).scaleX(0.5f).scaleY(0.5f)
            doneCheckMarkAnimator.duration = 200
            doneCheckMarkAnimator.interpolator = AccelerateInterpolator()
            doneCheckMarkAnimator.startDelay = 0
            doneCheckMarkAnimator.setListener(UndoneAnimationListener(holder))
            doneCheckMarkAnimator.start()
        }
    }

    init {
        // Must run before bind, because imageLoader and durationFormatter are lateinit.
        InjectorActivityUI.from(view).inject(this)

        this.isSelectable = builder.isSelectable
        this.longClickListener = builder.onLongClickedListener
        this.itemClickListener = builder.onItemClickedListener
        this.thumbnailClickListener = builder.onThumbnailClickedListener
        this.checkBoxChangedListener = builder.onCheckBoxChangedListener
        this.dragListener = builder.onDragListener
        this.advanceStateClickListener = builder.onAdvanceStateClickedListener

        // Consumes clicks while the overlay is shown
        itemView.findViewById<View>(R.id.drag_overlay).setOnClickListener { }
        // Returning false leaves the touch to other handlers. Only ACTION_DOWN starts the drag, so
        // the drag begins on the first touch of the action container.
        itemView.findViewById<FrameLayout>(R.id.action_container).setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                dragListener?.onStartDrag(this)
            }
            false
        }
    }

    /**
     * Listeners are set or cleared on every call, because the holder is reused for different
     * items.
     */
    override fun bind(item: ActivityListItem) {
        this.item = item as ActivityDiaryDayItem

        if (thumbnailClickListener != null && !this.item.isFutureStub) {
            itemView.findViewById<ImageView>(R.id.thumbnail).setOnClickListener {
                thumbnailClickListener?.onThumbnailClicked(this.item)
            }
        } else {
            itemView.findViewById<ImageView>(R.id.thumbnail).setOnClickListener(null)
        }

        // The condition reduces to "not a stub, or DEFAULT mode": a stub in SELECT or REORDER mode
        // gets no click listener, while other items are clickable in every mode.
        if (itemClickListener != null && (!this.item.isFutureStub || (this.item.isFutureStub && this.item.actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT))) {
            itemView.findViewById<ConstraintLayout>(R.id.container).setOnClickListener {
                itemClickListener?.onItemClicked(this.item)
            }
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.container).setOnClickListener(null)
        }

        // Returning true consumes the long press, so the click listener does not also fire.
        if (longClickListener != null && !this.item.isFutureStub && this.item.actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT) {
            itemView.findViewById<ConstraintLayout>(R.id.container).setOnLongClickListener {
                longClickListener?.onLongClicked(this.item)
                true
            }
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.container).setOnLongClickListener(null)
        }

        // While a drag is running, onDragStart has set isReordering, and bind updates only the
        // listeners above. onDragEnd and onSwipeEnd clear the flag again.
        if (!this.item.isReordering) {
            // In a non-DEFAULT mode with a drag listener, the action container is only made
            // visible; when isActionModeVisible is false, its current visibility is kept.
            if (dragListener != null && this.item.actionMode != ActivityDiaryDayItem.ActionMode.DEFAULT) {
                if (isActionModeVisible) {
                    showActionMode()
                    itemView.findViewById<FrameLayout>(R.id.action_container).setVisible()
                }
            } else {
                // This is reached in DEFAULT mode, or in any mode when dragListener is null,
                // including SELECT mode. In these cases every action view is hidden.
                itemView.findViewById<FrameLayout>(R.id.action_container).setGone()
                itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).setGone()
                itemView.findViewById<ImageView>(R.id.drag_handler).setGone()
                itemView.findViewById<View>(R.id.drag_overlay).setGone()
            }

            // Syncs the checked state for selectable non-stub rows and hides the checkbox
            // otherwise; it never makes the checkbox visible.
            updateCheckBox()

            val errorDrawableResId = this.item.errorThumbnailResId
            // The thumbnail is resized to the list-item thumb dimension in both directions, and
            // the item's error drawable is shown if loading fails.
            val imageLoaderBuilder = imageLoader.loadThumbnail(this.item.thumbnailUri, ImageQualityPath.ACTIVITY_THUMB_180_180)
            imageLoaderBuilder.resize(R.dimen.list_item_height_activity_thumb, R.dimen.list_item_height_activity_thumb)
            imageLoaderBuilder.errorResource(errorDrawableResId)
            imageLoaderBuilder.intoView(itemView.findViewById<ImageView>(R.id.thumbnail))

            itemView.findViewById<TextView>(R.id.title).text = this.item.title

            // The note icon appears only in DEFAULT density, when the activity has notes and is
            // not imported. activity!! throws if activity is null.
            if ((this.item.displayDensity == DisplayDensity.DEFAULT) && (this.item.activity!!.hasNotes && !this.item.activity!!.isImported)) {
                itemView.findViewById<BrandAwareImageView>(R.id.note_icon).setVisible()
            } else {
                itemView.findViewById<BrandAwareImageView>(R.id.note_icon).setGone()
            }

            // The external-source badge takes the note icon's place. The icon becomes INVISIBLE,
            // which keeps its space, so the padding below then picks content_spacing.
            if (this.item.externalSourceImageResId != null && this.item.externalSourceImageResId !! > 0) {
                itemView.findViewById<ImageView>(R.id.external_source_image).setImageResource(this.item.externalSourceImageResId !!)
                itemView.findViewById<ImageView>(R.id.external_source_image).setVisible()

                itemView.findViewById<BrandAwareImageView>(R.id.note_icon).setInvisible()

            } else {
                itemView.findViewById<ImageView>(R.id.external_source_image).setGone()
            }

            // build line string
            var lineString = ""

            // Only DEFAULT density gets the first part. sets == 0 gives the formatted duration.
            // sets == 1 gives the plural for the number of sets: with 3 sets, the quantity and the
            // argument are both 3. null and other values add nothing.
            if (this.item.displayDensity == DisplayDensity.DEFAULT) {
                when (this.item.sets) {
                    null -> {
                    }
                    1 -> {
                        val size = this.item.activity!!.sets.size
                        lineString += itemView.resources.getQuantityString(R.plurals.sets, size, size)
                    }
                    0 -> {
                        lineString += durationFormatter.formatDuration(this.item.activity!!.duration, DurationFormatter.DurationFormat.VERY_SHORT)
                    }
                }
                // The bullet is appended even when no branch added text, so in that case the
                // subtitle starts with the separator.
                lineString += "   \u2022   "
            }
            // For a complete item, the second part is its kcal. Otherwise it is the equipment
            // name, or the no-equipment string when the name is null or empty.
            lineString += if (this.item.isComplete) {
                // Completed items show the burned calories instead of the equipment
                itemView.resources.getString(R.string.amount_kcal, this.item.activity!!.kcal)
            } else {
                if (this.item.equipmentName == null || this.item.equipmentName!!.isEmpty()) {
                    itemView.resources.getString(R.string.workouts_no_equipment)
                } else {
                    this.item.equipmentName!!
                }
            }
            itemView.findViewById<TextView>(R.id.subtitle).text = lineString

            // The padding follows the note icon: content_spacing when the icon is VISIBLE or
            // INVISIBLE, keyline1 when it is GONE. The value returned is in pixels.
            val paddingId = if (itemView.findViewById<BrandAwareImageView>(R.id.note_icon).visibility != View.GONE) R.dimen.content_spacing else R.dimen.keyline1
            val paddingInDp = itemView.resources.getDimensionPixelSize(paddingId)
            itemView.findViewById<TextView>(R.id.subtitle).setPadding(paddingInDp, 0, 0, 0)

            updateDataContainer()

            // An item counts as recently changed only if it can animate, its done state changed,
            // and endTime is at most 200 ms behind now. For example, endTime 1000 with now 1150
            // animates (1000 >= 950), and now 1300 does not (1000 < 1100).
            val isRecentlyCompleted = this.item.canAnimateDone() && this.item.isDoneStateChanged &&
                    this.item.activity!!.endTime.getMillis() >= Timestamp.now().getMillis() - 200
            if (isRecentlyCompleted) {
                // Animate the done state once the layout is ready
                val viewTreeObserver = itemView.findViewById<View>(R.id.green_background).viewTreeObserver
                // Waits for the next global layout so that itemView.height and the width of
                // green_background are measured for the reveal. The listener removes itself first,
                // so it runs only once.
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        itemView.findViewById<View>(R.id.green_background).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        try {
                            // item is read at layout time, so if the holder was rebound before
                            // layout, the newly bound item's state decides which animation runs.
                            if (this@TrainingDetailsActivityItemViewHolder.item.isComplete) {
                                startDoneAnimation(this@TrainingDetailsActivityItemViewHolder)
                            } else {
                                startUndoneAnimation(this@TrainingDetailsActivityItemViewHolder)
                            }
                        } catch (ex: IllegalStateException) {
                            // The animation is skipped
                            return
                        }
                    }
                })
            } else {
                // Without an animation, the checkmark is set straight to its final state.
                updateDoneCheckmark()
            }
        }
    }

    /**
     * Only non-stub items in DEFAULT mode whose startTime.startOfDay() lies before now can move.
     * startTime!! throws when startTime is null.
     */
    override fun isMoveable(): Boolean {
        return this.item.actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT && !this.item.isFutureStub &&
                this.item.activity!!.startTime!!.startOfDay().isBefore(Timestamp.now())
    }

    override fun canSwipe(): Boolean {
        return item.actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT && !item.isFutureStub
    }

    /**
     * SELECT mode needs a selectable non-stub row, REORDER mode needs a drag listener, and every
     * other mode shows no actions.
     */
    val isActionModeVisible: Boolean
        get() = when (item.actionMode) {
            ActivityDiaryDayItem.ActionMode.SELECT -> isSelectable && !item.isFutureStub
            ActivityDiaryDayItem.ActionMode.REORDER -> dragListener != null
            else -> false
        }

    /**
     * Only makes views visible; bind, onDragStart and updateCheckBox are what hide them.
     */
    fun showActionMode() {
        when (this.item.actionMode) {
            ActivityDiaryDayItem.ActionMode.SELECT -> {
                itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).setVisible()
                updateCheckBox()
            }
            ActivityDiaryDayItem.ActionMode.REORDER -> {
                itemView.findViewById<ImageView>(R.id.drag_handler).setVisible()
                itemView.findViewById<View>(R.id.drag_overlay).setVisible()
            }
            else -> {
            }
        }
    }

    /**
     * Sets isReordering first so that any bind during the drag leaves the views alone. It then
     * hides the handle, checkbox and overlay at once, and over 200 ms animates the action
     * container away. In ADVANCED density it also reveals the data container and the note.
     */
    override fun onDragStart() {
        this.item.isReordering = true

        itemView.findViewById<ImageView>(R.id.drag_handler).setGone()
        itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).setGone()
        itemView.findViewById<View>(R.id.drag_overlay).setGone()

        // With no drag listener and a non-ADVANCED density, there is nothing to animate, and only
        // the instant hiding above happens.
        if (dragListener != null || this.item.displayDensity == DisplayDensity.ADVANCED) {
            val transition = AutoTransition()
            transition.ordering = TransitionSet.ORDERING_TOGETHER
            transition.duration = 200
            val container = itemView.findViewById<ConstraintLayout>(R.id.container)
            val constraintSet = ConstraintSet()
            // Cloning captures the current constraints, so only the changes listed below are
            // animated.
            constraintSet.clone(container)
            constraintSet.setVisibility(R.id.action_container, ConstraintSet.GONE)

            if (this.item.displayDensity == DisplayDensity.ADVANCED) {
                constraintSet.setVisibility(R.id.data_container, ConstraintSet.VISIBLE)
                val noteText = buildNoteText(this.item.editableData)
                // note_text becomes visible only when there is text, but bottom_spacing is
                // anchored under it either way.
                if (noteText.isNotEmpty()) {
                    constraintSet.setVisibility(R.id.note_text, ConstraintSet.VISIBLE)
                }
                constraintSet.connect(R.id.bottom_spacing, ConstraintSet.TOP, R.id.note_text, ConstraintSet.BOTTOM)

                transition.addListener(object : Transition.TransitionListener {
                    override fun onTransitionEnd(transition: Transition) {
                        // Fills the data views once the transition ends. If actionMode is not
                        // DEFAULT, updateDataContainer hides the data container again instead.
                        updateDataContainer()
                    }

                    override fun onTransitionResume(transition: Transition) = Unit
                    override fun onTransitionPause(transition: Transition) = Unit
                    override fun onTransitionCancel(transition: Transition) = Unit
                    override fun onTransitionStart(transition: Transition) = Unit
                })
            }
            // Must come before applyTo so the transition captures the constraint change.
            TransitionManager.beginDelayedTransition(container, transition)
            constraintSet.applyTo(container)
        }
    }

    override fun onDragEnd() {
        super.onDragEnd()
        // After this, the next bind updates the views again.
        this.item.isReordering = false
    }

    override fun onSwipeReset() {
        // Re-syncs the checked state after a swipe resets, without changing the checkbox's
        // visibility.
        updateCheckBox()
    }

    override fun onSwipeEnd() {
        // Reverses onDragStart: it clears the flag, brings the actions back when they are visible
        // in the current mode, and in ADVANCED density collapses the data container and the note.
        this.item.isReordering = false
        // Without a drag listener and in DEFAULT density, onDragStart animated nothing either, so
        // there is nothing to undo.
        if (dragListener == null && this.item.displayDensity == DisplayDensity.DEFAULT) {
            return
        }

        // Animate actions and data container in/out.
        val actionVisible = isActionModeVisible
        if (actionVisible) {
            // The child views are made visible before the container animates in, so they appear
            // along with it.
            showActionMode()
        }
        val container = itemView.findViewById<ConstraintLayout>(R.id.container)
        val constraintSet = ConstraintSet()
        constraintSet.clone(container)
        if (actionVisible) {
            constraintSet.setVisibility(R.id.action_container, ConstraintSet.VISIBLE)
        }

        if (this.item.displayDensity == DisplayDensity.ADVANCED) {
            // Reattaches bottom_spacing under the thumbnail, undoing the anchor to note_text that
            // onDragStart set.
            constraintSet.connect(R.id.bottom_spacing, ConstraintSet.TOP, R.id.thumbnail, ConstraintSet.BOTTOM)
            constraintSet.setVisibility(R.id.data_container, ConstraintSet.GONE)
            constraintSet.setVisibility(R.id.note_text, ConstraintSet.GONE)
        }

        val transition = AutoTransition()
        transition.ordering = TransitionSet.ORDERING_TOGETHER
        transition.duration = 200
        TransitionManager.beginDelayedTransition(container, transition)
        constraintSet.applyTo(container)
    }

    /**
     * Public notes come first, and private notes follow after a blank line only when both are
     * non-empty. For example, public "A" and private "B" give A, two line separators, B; only
     * private "B" gives "B"; both null give "".
     */
    fun buildNoteText(editableData: ActivityEditableData): String {
        val noteBuilder = StringBuilder()
        val privateNotes = editableData.privateNotes ?: ""
        val publicNotes = editableData.publicNotes ?: ""
        noteBuilder.append(publicNotes)
        if (privateNotes.isNotEmpty()) {
            if (publicNotes.isNotEmpty()) {
                noteBuilder.append(System.getProperty("line.separator"))
                noteBuilder.append(System.getProperty("line.separator"))
            }
            noteBuilder.append(privateNotes)
        }
        return noteBuilder.toString()
    }

    /**
     * Shows the data and the note only in ADVANCED density and DEFAULT mode. Otherwise it hides
     * both and anchors bottom_spacing under the thumbnail.
     */
    fun updateDataContainer() {
        if (this.item.displayDensity == DisplayDensity.ADVANCED && this.item.actionMode == ActivityDiaryDayItem.ActionMode.DEFAULT) {
            val data = this.item.editableData
            itemView.findViewById<FrameLayout>(R.id.data_container).setVisible()

            // Show the note, if there are any
            val noteText = buildNoteText(data)
            if (noteText.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.note_text).text = noteText
                itemView.findViewById<TextView>(R.id.note_text).setVisible()
            } else {
                itemView.findViewById<TextView>(R.id.note_text).setGone()
            }

            // make bottom spacing below the note
            val spaceLayoutParams = itemView.findViewById<Space>(R.id.bottom_spacing).layoutParams as ConstraintLayout.LayoutParams
            // bottom_spacing stays anchored to note_text even when the note is gone.
            spaceLayoutParams.topToBottom = R.id.note_text

            // Strength activities show the set collection and all others the cardio collection;
            // the unused one is set to gone.
            if (data.parentActivityType.isStrength) {
                val strengthDataView = itemView.findViewById<StrengthSetCollectionView>(R.id.strength_data_collection)
                val cardioDataView = itemView.findViewById<CardioDataCollectionView>(R.id.cardio_data_collection)
                cardioDataView.setGone()

                strengthDataView.setVisible()
                // The data is handed over in a runnable posted to the view, so it runs after bind
                // returns and not during it.
                strengthDataView.post(SwitchRunnable(strengthDataView, data, this))
            } else {
                val cardioDataView = itemView.findViewById<CardioDataCollectionView>(R.id.cardio_data_collection)
                val strengthDataView = itemView.findViewById<StrengthSetCollectionView>(R.id.strength_data_collection)
                strengthDataView.setGone()

                cardioDataView.setVisible()
                cardioDataView.post(SwitchRunnable(cardioDataView, data, this))
            }
        } else {
            itemView.findViewById<FrameLayout>(R.id.data_container).setGone()

            itemView.findViewById<TextView>(R.id.note_text).setGone()

            // push bottom spacing below thumbnail
            val spaceLayoutParams = itemView.findViewById<Space>(R.id.bottom_spacing).layoutParams as ConstraintLayout.LayoutParams
            spaceLayoutParams.topToBottom = R.id.thumbnail
        }
    }

    /**
     * Does nothing visible on its own; it only hides the checkbox or syncs the checked state of a
     * checkbox that is already shown.
     */
    fun updateCheckBox() {
        if (isSelectable && !this.item.isFutureStub) {
            val checkBox = itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox)
            checkBox.postToParent()
            // Runs later and reads item at that time, so a rebind before it runs applies the new
            // item's selection.
            checkBox.post {
                // The listener is detached while isChecked is restored, so restoring the selection
                // does not report a change to checkBoxChangedListener; it is then reattached.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = this.item.isSelected
                checkBox.setOnCheckedChangeListener { _, isChecked ->
                    checkBoxChangedListener?.onCheckBoxChanged(this.item, isChecked)
                }
            }
        } else {
            itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox).setGone()
        }
    }

    /**
     * Clears any values left by an interrupted animation. INVISIBLE rather than GONE keeps the
     * checkmark's space when the item is not complete.
     */
    fun updateDoneCheckmark() {
        if (this.item.isComplete) {
            itemView.findViewById<ImageView>(R.id.done_checkmark).alpha = 1f
            itemView.findViewById<ImageView>(R.id.done_checkmark).scaleX = 1f
            itemView.findViewById<ImageView>(R.id.done_checkmark).scaleY = 1f
            itemView.findViewById<ImageView>(R.id.done_checkmark).setVisible()
        } else {
            itemView.findViewById<ImageView>(R.id.done_checkmark).setInvisible()
        }
    }
}
