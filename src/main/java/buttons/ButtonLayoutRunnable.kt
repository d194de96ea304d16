package buttons

import com.google.android.material.button.MaterialButton

/** Lays the button out again once it has its size, so its icon and text are placed for that size. */
class ButtonLayoutRunnable(private val button: MaterialButton) : Runnable {

    override fun run() {
        button.requestLayout()
    }
}
