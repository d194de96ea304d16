/*
 * Runs the given callback once each time the runnable executes. Every action value, whether 0, 1
 * or any other, takes the same path to invoke it.
 */
package app.garvavio

class OnboardingActionRunnable(
    private val callback: () -> Unit,
    private val action: Int
) : Runnable {

    override fun run() {
        var activity = callback
        when (action) {
            0 -> {
                activity.invoke()
                return
            }
            1 -> {
                activity.invoke()
                return
            }
            else -> {
                activity.invoke()
                return
            }
        }
    }
}
