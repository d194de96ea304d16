package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

/**
 * The creator filters of the workout browser; [id] is the id of the filter option that stands for
 * the type.
 */
enum class CreatorFilterType(val id: Int) {
    CREATED_BY_ME(1),
    CREATED_BY_CLUB(2)
}
