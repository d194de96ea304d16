package activity.rx

/**
 * Both arguments are ignored, and each call returns a new empty mutable list.
 */
object ListFactory {
    @JvmStatic
    fun newEmptyList(item : List<*>, tag : String) = arrayListOf<Any?>();
}
