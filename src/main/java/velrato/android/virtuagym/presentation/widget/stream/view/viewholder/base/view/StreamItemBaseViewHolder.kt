/*
 * Renders one activity-stream post inside a RecyclerView row: author avatar and name, staff badge,
 * report menu, main text with an optional clickable highlighted deeplink, like and comment counts,
 * and posted time. Dependencies are injected in init from the view's component, so they are ready
 * before any bind. bindStreamItem stores the item, fills the views, then hands the item and this
 * holder to the injected presenter and calls onItemBound. Like and unlike outcomes come back
 * through the View callbacks, which replace the stored item and refresh the like icon and count.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setOnDebouncedClick
import velrato.android.common.extensions.setTextStyle
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.image.RoundedImageView
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.domain.reporting.ReportType
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.presenter.StreamItemBasePresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Open so subclasses can override bindStreamItem, bindMainText, bindProfileImage and
 * updateBottomShadow while reusing the like, comment and report wiring here.
 */
open class StreamItemBaseViewHolder constructor(view: View) : RecyclerView.ViewHolder(view), StreamItemBasePresenter.View {

    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var presenter: StreamItemBasePresenter
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var reportPresenter: ReportPresenter

    /**
     * Set by bindStreamItem and by each like or unlike callback; any method that reads it before
     * the first bind throws UninitializedPropertyAccessException.
     */
    lateinit var streamItem: StreamItem

    init {
        // Injection runs in init so every lateinit dependency above is filled before the adapter
        // can call any bind method.
        Injector.getViewComponent(view).inject(this)
    }

    /**
     * Hides the shadow only on the holder one row before the given position, e.g. position 5 hides
     * it on the holder at 4 and shows it on all others; a holder without an adapter position (-1)
     * also hides it when 0 is passed.
     */
    open fun updateBottomShadow(position: Int) {
        if (adapterPosition == position - 1) {
            itemView.findViewById<View>(R.id.bottom_shadow).setGone()
        } else {
            itemView.findViewById<View>(R.id.bottom_shadow).setVisible()
        }
    }

    /**
     * A duration of 0 makes the icon jump straight to its final scale, which suits binding and
     * syncing, where no animation should play.
     */
    fun updateLikeIcon() {
        if (streamItem.post.isLiked) {
            showLikeIcon(0)
        } else {
            hideLikeIcon(0)
        }
        updateLikeCount()

    }

    /**
     * An empty main text makes the view gone rather than leaving a blank line; bindStreamItem runs
     * this before adding highlight spans to the same view's text.
     */
    open fun bindMainText() {
        val mainTextString = streamItem.post.mainText
        val mainTextView = itemView.findViewById<TextView>(R.id.stream_main_text)
        mainTextView.setTextStyle(0)
        if (mainTextString.isNotEmpty()) {
            mainTextView.setVisible()
            mainTextView.text = mainTextString
        } else {
            mainTextView.setGone()
        }
    }

    fun updateLikeCount() {
        itemView.findViewById<TextView>(R.id.number_of_likes).text = streamItem.post.likeCount.toString()
    }

    /**
     * The frame is emptied first so only the given view is shown; Android throws
     * IllegalStateException if that view already has another parent.
     */
    fun replaceContentView(view: View) {
        itemView.findViewById<FrameLayout>(R.id.content).removeAllViews()
        itemView.findViewById<FrameLayout>(R.id.content).addView(view)
    }

    @SuppressLint("SetTextI18n")
    open fun bindStreamItem(streamItem: StreamItem) {
        this.streamItem = streamItem
        bindProfileImage()
        // An empty author name is shown as "-".
        itemView.findViewById<TextView>(R.id.username).text = if (streamItem.post.userName.isEmpty()) "-" else streamItem.post.userName

        if (streamItem.post.isStaff) {
            val color = accentColor.getColor()
            val backgroundColor = ColorDrawable(color)
            // Alpha 50 of 255 tints the staff badge with the accent color at roughly 20% opacity.
            backgroundColor.alpha = 50
            itemView.findViewById<BrandAwareTextView>(R.id.staff).backgroundTintList = ColorStateList.valueOf(backgroundColor.color)
            itemView.findViewById<BrandAwareTextView>(R.id.staff).setVisible()
        } else {
            itemView.findViewById<BrandAwareTextView>(R.id.staff).setGone()
        }

        // The report menu appears only on other users' posts that are also reportable.
        if (streamItem.post.authorId != userDetails.userId && streamItem.isReportable) {
            itemView.findViewById<ImageView>(R.id.menu_icon).setVisible()
            itemView.findViewById<ImageView>(R.id.menu_icon).setOnDebouncedClick {
                val popupMenu = PopupMenu(itemView.context, itemView.findViewById<ImageView>(R.id.menu_icon))
                popupMenu.menuInflater.inflate(R.menu.menu_report_item, popupMenu.menu)
                popupMenu.menu.findItem(R.id.menu_report).isVisible = true
                popupMenu.setOnMenuItemClickListener { item: MenuItem ->
                    when (item.itemId) {
                        // Reads this.streamItem when clicked rather than when bound, so it reports
                        // the item stored last, including one replaced by a like callback.
                        R.id.menu_report -> reportPresenter.report(
                            reportingId = this.streamItem.post.id,
                            reportingType = ReportType.MESSAGE
                        )
                    }
                    // Returning true marks the menu click as handled.
                    true
                }
                popupMenu.show()
            }
        } else {
            itemView.findViewById<ImageView>(R.id.menu_icon).setGone()
        }

        bindMainText()

        // A null highlight becomes empty, which indexOf finds at index 0, giving a span range of 0
        // to 0.
        val highlightText = streamItem.post.highlightText ?: ""
        val linkUrl = streamItem.post.linkUrl
        val uri = Uri.parse(linkUrl)
        // Each supported path is matched as a prefix of the link's path, so any deeper path under
        // one also counts. A parsed link without a path matches no supported path.
        val isSupportedPath = DeeplinkHandler.supportedPaths.any { uri.path?.startsWith(it) == true }

        // Users with coaching features never get the clickable deeplink, even for a supported
        // path.
        if (isSupportedPath && !userDetails.hasCoachingFeatures()) {
            // Make the highlighted part of the main text open the deeplink
            val textView = itemView.findViewById<TextView>(R.id.stream_main_text)
            val color = accentColor.getColor()
            val linkListener = object : ClickSpan.OnClickListener {
                override fun onClick() {
                    deeplinkHandler.handleDeepLink(Uri.parse(linkUrl))
                }
            }
            val text = textView.text
            val clickSpan = ClickSpan(linkListener)
            // Only the first occurrence is used, e.g. text "Join the Yoga class" with highlight
            // "Yoga" gives start 9 and end 13.
            val start = text.toString().indexOf(highlightText)
            val end = highlightText.length + start
            if (start != -1) {
                // Spannable text is changed in place; other text is copied into a SpannableString
                // and set back on the view, since spans cannot be added to plain text.
                if (text is Spannable) {
                    text.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text.setSpan(ForegroundColorSpan(color), start, end, 0)
                } else {
                    val spannableString = SpannableString.valueOf(text)
                    spannableString.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(ForegroundColorSpan(color), start, end, 0)
                    textView.text = spannableString
                }
                // LinkMovementMethod delivers touches on the text to its clickable spans; the
                // check avoids setting it again on a holder that already has it.
                if (textView.movementMethod !is LinkMovementMethod) {
                    textView.movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }

        updateLikeIcon()

        // The comment icon, touch area and count show only when the post has comments and
        // commenting is not locked.
        if (streamItem.post.hasComments && !streamItem.isCommentLocked) {
            itemView.findViewById<ImageView>(R.id.comment_icon).setVisible()
            itemView.findViewById<View>(R.id.comment_touch_area).setVisible()
            itemView.findViewById<TextView>(R.id.number_of_comments).setVisible()
            itemView.findViewById<TextView>(R.id.number_of_comments).text = streamItem.post.commentCount.toString()
        } else {
            itemView.findViewById<ImageView>(R.id.comment_icon).setGone()
            itemView.findViewById<View>(R.id.comment_touch_area).setGone()
            itemView.findViewById<TextView>(R.id.number_of_comments).setGone()
        }

        if (!streamItem.isClickable) {
            itemView.findViewById<Space>(R.id.bottom_spacing).setGone()
        }

        // A non-clickable item gets a disabled card, so it does not respond to taps.
        if (streamItem.isClickable) {
            itemView.findViewById<View>(R.id.card).isEnabled = true
            itemView.findViewById<View>(R.id.card).setOnClickListener { presenter.onCardClicked() }
        } else {
            itemView.findViewById<View>(R.id.card).isEnabled = false
        }
        itemView.findViewById<View>(R.id.like_touch_area).setOnClickListener { presenter.onLikeClicked() }
        itemView.findViewById<View>(R.id.comment_touch_area).setOnClickListener { presenter.onCommentClicked() }
        // The profile is clickable only when the user lacks coaching features and the club is not
        // non-fitness; in that case it follows the item's isPrivate flag.
        val isProfileClickable: Boolean = if (userDetails.hasCoachingFeatures()) {
            false
        } else {
            if (clubFeatures.isNonFitness) {
                false
            } else {
                streamItem.isPrivate
            }
        }
        // The listeners are set when the profile is clickable and cleared otherwise, so a recycled
        // holder keeps no listeners from an earlier item.
        if (isProfileClickable) {
            itemView.findViewById<RoundedImageView>(R.id.user_profile_image).setOnClickListener { presenter.onProfilePictureClicked() }
            itemView.findViewById<TextView>(R.id.username).setOnClickListener { presenter.onUserNameClicked() }
            itemView.findViewById<TextView>(R.id.likers_button).setOnClickListener { presenter.onLikersClicked() }
        } else {
            itemView.findViewById<RoundedImageView>(R.id.user_profile_image).setOnClickListener(null)
            itemView.findViewById<TextView>(R.id.username).setOnClickListener(null)
            itemView.findViewById<TextView>(R.id.likers_button).setOnClickListener(null)
        }
        // View and item must be set on the presenter before onItemBound runs, since the presenter
        // works from both.
        presenter.view = this
        presenter.streamItem = streamItem
        // The timestamp is multiplied by 1000, turning seconds into the milliseconds that
        // DateUtils expects.
        val posted = streamItem.post.postedTimestamp * 1000.toLong()
        // A minimum resolution of 0 lets DateUtils choose the unit, e.g. 90 seconds ago is shown
        // as "1 minute ago".
        val timeAgo = DateUtils.getRelativeTimeSpanString(posted, System.currentTimeMillis(), 0.toLong()).toString()
        presenter.view.setPostedTime(timeAgo)
        presenter.onItemBound()

    }

    /**
     * Sync callbacks refresh without animation, then call onItemBound again for the replaced item.
     */
    override fun onLikeSynced(streamItem: StreamItem) {
        this.streamItem = streamItem
        updateLikeIcon()
        presenter.onItemBound()
    }

    /**
     * A successful like pops the icon in over 160 ms and shows the new count.
     */
    override fun onLikeSucceeded(streamItem: StreamItem) {
        this.streamItem = streamItem

        showLikeIcon(160)
        updateLikeCount()
        presenter.onItemBound()
    }

    override fun showLikeError() {
        Toast.makeText(itemView.context, R.string.social_error_cant_like, Toast.LENGTH_SHORT).show()
    }

    override fun onUnlikeSynced(streamItem: StreamItem) {
        this.streamItem = streamItem
        updateLikeIcon()
        presenter.onItemBound()
    }

    /**
     * A successful unlike shrinks the icon away over 160 ms and shows the new count.
     */
    override fun onUnlikeSucceeded(streamItem: StreamItem) {
        this.streamItem = streamItem
        hideLikeIcon(160)
        updateLikeCount()
        presenter.onItemBound()
    }

    override fun showUnlikeError() {
        Toast.makeText(itemView.context, R.string.social_error_cant_unlike, Toast.LENGTH_SHORT).show()
    }

    override fun hideLikers() {
        itemView.findViewById<TextView>(R.id.likers_button).setGone()
    }

    override fun showLikers() {
        itemView.findViewById<TextView>(R.id.likers_button).setVisible()
    }

    override fun setLikersText(likersText: String) {
        itemView.findViewById<TextView>(R.id.likers_button).text = likersText
    }

    override fun setPostedTime(postedTimeText: String) {
        itemView.findViewById<TextView>(R.id.posted_time).text = postedTimeText
    }

    companion object {

        const val profileClickable = 0
    }

    open fun bindProfileImage() {
        // Loads a 64 by 64 thumbnail of the author's avatar, center-cropped into the round image
        // view.
        val profilePictureSizePath = ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64
        val url = streamItem.post.avatarUrl
        imageLoader.loadThumbnail(url, profilePictureSizePath).centerCrop().intoView(itemView.findViewById<RoundedImageView>(R.id.user_profile_image))
    }

    fun hideLikeIcon(duration: Long) {
        // clearAnimation stops any running view Animation first; the property animator then scales
        // the icon to 0, which hides it while keeping its layout space.
        itemView.findViewById<BrandAwareImageView>(R.id.state_liked).clearAnimation()
        itemView.findViewById<BrandAwareImageView>(R.id.state_liked).animate().setInterpolator(AccelerateInterpolator(1.2f)).scaleX(0f).scaleY(0f).setDuration(duration)
    }

    fun showLikeIcon(duration: Long) {
        itemView.findViewById<BrandAwareImageView>(R.id.state_liked).clearAnimation()
        // OvershootInterpolator with tension 4 scales the icon past full size before it settles at
        // 1, giving the like a pop.
        itemView.findViewById<BrandAwareImageView>(R.id.state_liked).animate().setInterpolator(OvershootInterpolator(4f)).scaleX(1f).scaleY(1f).setDuration(duration)
    }
}
