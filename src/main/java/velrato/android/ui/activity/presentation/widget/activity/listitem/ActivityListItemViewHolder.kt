/*
 * Builds one row from the builder's options when the holder is created, and fills it from an item
 * on each bind. The builder's listeners and flags are copied once in the constructor, so changing
 * the builder later does not reach holders already made. bind keeps the item so that a tap on the
 * row reports whatever item is bound at that moment. bind also sets the check box from the item's
 * own selection flag, so the selection state lives in the items and not in the recycled views.
 */
package velrato.android.ui.activity.presentation.widget.activity.listitem

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setGone
import velrato.android.common.extensions.setVisible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.checkbox.BrandAwareCheckBox
import velrato.android.common.presentation.widget.recyclerview.selectable.SelectableViewHolder
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * Row of an activity list: thumbnail, title, difficulty and, when the list is selectable, a check
 * box whose touch area is widened by a keyline on each side.
 */
class ActivityListItemViewHolder(view: View, builder: ActivityListItemViewHolderBuilder<*>) :
        RecyclerView.ViewHolder(view),
        ActivityListItemViewHolderBuilder.IActivityListItemViewHolder,
        SelectableViewHolder {

    /**
     * Filled by the injection in init, before any bind can use it.
     */
    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Null until the first bind, so a tap before then reports nothing.
     */
    var item: ActivityListItem? = null
    val onItemClickedListener: ActivityListItemViewHolderBuilder.OnItemClickedListener? = builder.onItemClickedListener
    val onCheckBoxChangedListener: ActivityListItemViewHolderBuilder.OnCheckBoxChangedListener? = builder.onCheckBoxChangedListener
    val isSelectable: Boolean = builder.isSelectable
    val showRatingBar: Boolean = builder.showRatingBar

    init {
        InjectorActivityUI.from(view).inject(this)

        // Reads item when the tap happens, so a recycled holder reports the item it shows at that
        // moment.
        itemView.setOnClickListener { item?.let { onItemClickedListener?.onItemClicked(it) } }
        itemView.findViewById<RatingBar>(R.id.rating_bar).setIsIndicator(builder.ratingIsReadOnly)
        if (isSelectable) {
            // Widens the check box's touch area once the row is laid out.
            itemView.post {
                val checkBox = itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox)
                val rect = Rect()
                checkBox.getHitRect(rect)
                val keyline = itemView.resources.getDimensionPixelSize(R.dimen.keyline1)
                // Negative insets grow the rectangle: with a keyline of 16 px, a 24 px box gets a
                // 56 px square touch area.
                rect.inset(-keyline, -keyline)
                // A view has only one touch delegate, so this replaces any delegate already set on
                // the row.
                itemView.touchDelegate = TouchDelegate(rect, checkBox)
            }
        }
    }

    override fun bind(item: ActivityListItem) {
        this.item = item

        itemView.findViewById<TextView>(R.id.title).text = item.title

        // Requests the thumbnail size named by ACTIVITY_THUMB_180_180, and per item the drawable
        // to use when loading fails.
        val imageLoaderBuilder = imageLoader.loadThumbnail(item.thumbnailUri, ImageQualityPath.ACTIVITY_THUMB_180_180)
        imageLoaderBuilder.resize(R.dimen.list_item_height_activity_thumb, R.dimen.list_item_height_activity_thumb)
        imageLoaderBuilder.errorResource(item.errorThumbnailResId)
        imageLoaderBuilder.intoView(itemView.findViewById<ImageView>(R.id.thumbnail))

        val ratingBar = itemView.findViewById<RatingBar>(R.id.rating_bar)
        if (showRatingBar) {
            // The difficulty id is used as the number of stars, so an id of 3 fills three stars.
            ratingBar.rating = item.difficulty.id.toFloat()
            ratingBar.setVisible()
        } else {
            ratingBar.setGone()
        }

        val checkBox = itemView.findViewById<BrandAwareCheckBox>(R.id.checkbox)
        if (isSelectable) {
            checkBox.setVisible()
            // The listener is removed while the stored state is restored, so binding never reports
            // a user change.
            checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = item.isSelected
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                onCheckBoxChangedListener?.onCheckBoxChanged(item, isChecked)
            }
        } else {
            checkBox.setOnCheckedChangeListener(null)
            checkBox.setGone()
        }
    }
}
