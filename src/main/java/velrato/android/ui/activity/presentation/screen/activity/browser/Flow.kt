package velrato.android.ui.activity.presentation.screen.activity.browser

/** What just happened to a scheduled event, so the screen after it can show the matching state. */
enum class Flow {
    EVENT_BOOKED,
    EVENT_CANCELLED
}
