package velrato.android.common.data.timer

/** A timer step; [value] is its length in milliseconds. */
enum class Interval(val value: Int) {
    SECONDS(1000),
    MINUTES(60_000)
}
