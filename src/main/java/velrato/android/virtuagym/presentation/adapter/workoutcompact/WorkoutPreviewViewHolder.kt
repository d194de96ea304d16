/*
 * Creates and binds one compact workout row from a WorkoutPreviewListItem. The holder injects
 * workoutBus and imageLoader from the view's component when it is built, and bind stores the item
 * so the click handling can later tell which row was tapped. create is the entry point: it
 * inflates the layout and passes the optional listener.
 */
package velrato.android.virtuagym.presentation.adapter.workoutcompact

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click2.DispatchingClickListener
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutBus
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * A compact workout row: cover, name, subtitle and a PRO badge. A tap goes to [listener] when one
 * is set, otherwise to [WorkoutBus.sOnWorkoutListItemClicked].
 */
class WorkoutPreviewViewHolder(view: View, var listener: OnItemClickedListener? = null) : RecyclerView.ViewHolder(view) {

    interface OnItemClickedListener {
        fun onItemClicked(item: WorkoutPreviewListItem)
    }

    @Inject lateinit var workoutBus: WorkoutBus
    @Inject lateinit var imageLoader: ImageLoader

    /**
     * Set only by bind, so a tap before the first bind would read it unset and throw.
     */
    lateinit var item: WorkoutPreviewListItem

    init {
        Injector.getViewComponent(view).inject(this)
        view.setOnClickListener(DispatchingClickListener(this))
    }

    fun bind(item: WorkoutPreviewListItem) {
        this.item = item
        itemView.findViewById<TextView>(R.id.workout_name).text = item.name
        itemView.findViewById<TextView>(R.id.workout_subtitle).text = item.subtitle
        // Visibility is set in both cases, so a recycled holder does not keep the badge of its
        // previous item.
        itemView.findViewById<View>(R.id.workout_pro_badge).visibility = if (item.isProOnly) View.VISIBLE else View.GONE
        // The thumbnail is requested at the WORKOUT_THUMB_800_380 quality path and cropped to fill
        // the view.
        imageLoader.loadThumbnail(item.thumbnail, ImageQualityPath.WORKOUT_THUMB_800_380).centerCrop()
            .intoView(itemView.findViewById<ImageView>(R.id.workout_image))
    }

    companion object {
        /**
         * Inflates with attachToRoot false, because RecyclerView adds the view to the parent
         * itself.
         */
        fun create(parent: ViewGroup, listener: OnItemClickedListener? = null): WorkoutPreviewViewHolder =
            WorkoutPreviewViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.view_holder_workout_preview, parent, false),
                listener
            )
    }
}
