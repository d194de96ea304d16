package velrato.android.virtuagym.presentation.screen.workout.editor.model

import javax.inject.Inject

/** The cover images offered for the workout; one of them is the workout's. */
class WorkoutEditorImageInteractor @Inject constructor() {

    val images: MutableList<WorkoutEditorImageItem> = mutableListOf()

    val selectedImage: WorkoutEditorImageItem?
        get() = images.firstOrNull { it.isSelected }

    fun selectImage(item: WorkoutEditorImageItem) {
        images.forEach { it.isSelected = it == item }
    }

    /** Adds [imageUrl] (once) and selects it. */
    fun addImage(imageUrl: String) {
        val item = images.firstOrNull { it.imageUrl == imageUrl } ?: WorkoutEditorImageItem(imageUrl, false).also { images.add(it) }
        selectImage(item)
    }
}
