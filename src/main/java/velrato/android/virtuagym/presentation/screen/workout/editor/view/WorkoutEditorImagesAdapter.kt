/*
 * Shows the add-image tile at position 0 and the cover images after it. Positions past 0 are
 * shifted by one into items. Add-tile clicks go to a DispatchingClickListener given the adapter.
 * Image-tile clicks go to a ClickDispatcher given the adapter and the holder. The holder carries
 * the bound item for that dispatcher.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import click.ClickDispatcher
import clicklistener.DispatchingClickListener
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/** The cover images to pick from, after a first tile that adds an image of the user's own. */
class WorkoutEditorImagesAdapter(val listener: ClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The callbacks the adapter's owner handles: picking an image and adding one.
     */
    interface ClickListener {
        fun onImageClicked(item: WorkoutEditorImageItem)
        fun onAddClicked()
    }

    /**
     * Only the images, without the add tile. Position p ≥ 1 shows items[p - 1].
     */
    private var items: List<WorkoutEditorImageItem> = emptyList()

    fun submitList(images: List<WorkoutEditorImageItem>) {
        items = images
    }

    /**
     * A cover image tile. Its ImageLoader is injected from the view's component when it is
     * created.
     */
    class WorkoutImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @Inject
        lateinit var imageLoader: ImageLoader

        /**
         * Set on each bind, so it names the image the tile shows now.
         */
        lateinit var item: WorkoutEditorImageItem

        init {
            Injector.getViewComponent(view).inject(this)
        }

        fun bind(item: WorkoutEditorImageItem) {
            this.item = item
            val image = itemView.findViewById<ImageView>(R.id.workout_editor_image)
            // Loads a thumbnail at the WORKOUT_THUMB_800_380 quality path and crops it to fill the
            // view.
            imageLoader.loadThumbnail(item.imageUrl, ImageQualityPath.WORKOUT_THUMB_800_380).centerCrop().intoView(image)
            // The selected mark is GONE, not INVISIBLE, for images that are not picked.
            itemView.findViewById<View>(R.id.workout_editor_image_selected).visibility = if (item.isSelected) View.VISIBLE else View.GONE
        }
    }

    class AddImageViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * One more than the images, for the add tile. An empty list still shows the add tile alone, so
     * the count is 1.
     */
    override fun getItemCount(): Int = items.size + 1

    /**
     * Only position 0 is the add tile. With 3 images the count is 4, and positions 1 to 3 are
     * images.
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) VIEW_TYPE_ADD else VIEW_TYPE_IMAGE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_ADD) {
            AddImageViewHolder(inflater.inflate(R.layout.list_item_workout_editor_add_image, parent, false)).also {
                it.itemView.setOnClickListener(DispatchingClickListener(this))
            }
        } else {
            WorkoutImageViewHolder(inflater.inflate(R.layout.list_item_workout_editor_image, parent, false)).also {
                // The dispatcher is given the holder as well, since the clicked image depends on
                // what the holder last bound.
                it.itemView.setOnClickListener(ClickDispatcher(this, it))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The add tile has nothing to bind. Position 2 binds items[1].
        if (holder is WorkoutImageViewHolder) {
            holder.bind(items[position - 1])
        }
    }

    companion object {
        const val VIEW_TYPE_ADD = 0
        const val VIEW_TYPE_IMAGE = 1
    }
}
