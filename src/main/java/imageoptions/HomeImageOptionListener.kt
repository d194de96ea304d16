package imageoptions

import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment

/**
 * The Me tab's picture choice, by row of R.array.image_pick_options: 0 takes a photo, 1 picks
 * one from the gallery. The picture comes back to the fragment's onActivityResult.
 */
class HomeImageOptionListener(private val fragment: HomeMeFragment) : (Int) -> Unit {

    override fun invoke(position: Int) {
        val presenter = fragment.presenter
        when (position) {
            0 -> presenter.imagePickerController.showCameraChooser(presenter)
            1 -> presenter.imagePickerController.showGalleryChooser(presenter)
        }
    }
}
