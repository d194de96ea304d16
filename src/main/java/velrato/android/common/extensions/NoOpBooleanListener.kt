/*
 * A (Boolean) -> Unit that ignores its argument and does nothing.
 */
package velrato.android.common.extensions

object NoOpBooleanListener : (Boolean) -> Unit {
    override fun invoke(hasTicks: Boolean) {
    }
}
