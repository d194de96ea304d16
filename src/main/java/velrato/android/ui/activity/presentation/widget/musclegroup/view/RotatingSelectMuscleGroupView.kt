package velrato.android.ui.activity.presentation.widget.musclegroup.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import velrato.android.ui.activity.presentation.widget.musclegroup.presenter.RotatingSelectMuscleGroupPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The side of the body the muscle group picker shows. A tap turns it around, a half turn about
 * its vertical axis, showing the other side's name at the middle of the turn.
 */
class RotatingSelectMuscleGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), RotatingSelectMuscleGroupPresenter.View {

    val presenter = RotatingSelectMuscleGroupPresenter()

    private val side = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.muscle_groups_front)
    }

    init {
        addView(side, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        presenter.view = this
        setOnClickListener {
            presenter.isFlipped = !presenter.isFlipped
            if (presenter.isFlipped) rotateToBack() else rotateToFront()
        }
    }

    override fun rotateToBack() {
        turnTo(R.string.muscle_groups_back)
    }

    override fun rotateToFront() {
        turnTo(R.string.muscle_groups_front)
    }

    private fun turnTo(sideName: Int) {
        animate().rotationY(90f).setDuration(HALF_TURN_MS).withEndAction {
            side.setText(sideName)
            rotationY = -90f
            animate().rotationY(0f).setDuration(HALF_TURN_MS).start()
        }.start()
    }

    companion object {
        private const val HALF_TURN_MS = 150L
    }
}
