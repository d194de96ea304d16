package velrato.android.virtuagym.presentation.widget.card.coach.tabtip

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ui.listeners.DispatchingClickListener
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R
import javax.inject.Inject

/**
 * A Card that displays a tip that is populated from the outside (the view knows nothing about the explanation text).
 */
class TipCard(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    companion object {
        const val DEFAULT_STATE = 0
    }

    interface Listener {
        fun onDismiss()
    }

    lateinit var listener: Listener

    @Inject lateinit var primaryColor: PrimaryColor

    init {
        // Injection must run before the tint below reads primaryColor.
        Injector.getViewComponent(this).inject(this)

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.widget_tip_card, this, true)

        val card = findViewById<ConstraintLayout>(R.id.card)
        card.backgroundTintList = ColorStateList.valueOf(primaryColor.getColor())

        val closeIcon = findViewById<ImageButton>(R.id.close_icon)
        // Reads the listener at click time, so tapping close before showTip has assigned it throws
        // an uninitialized lateinit error; the card then fades out and is hidden.
        closeIcon.setOnClickListener(DispatchingClickListener(this))

        // The card stays hidden until showTip supplies content, so an empty tip is never shown.
        this.visibility = GONE
    }

    /**
     * Visibility, texts and listener are set together, so every call replaces the previous tip and
     * its dismiss handler.
     */
    fun showTip(title: String, explanation: String, listener: Listener) {
        visibility = VISIBLE
        findViewById<TextView>(R.id.card_title).text = title
        findViewById<TextView>(R.id.card_explanation).text = explanation
        this.listener = listener
    }

    /**
     * Changes where the pointer will be rendered under the card, by weighting the space on either side of it.
     */
    fun setPointerOffset(pointerX: Int, cardLength: Int) {
        // Right space weight is cardLength - pointerX and left is pointerX - 1, so with cardLength
        // 10 and pointerX 4 the pointer sits after 3 of 9 weight units; a zero or negative weight
        // collapses that side.
        var param = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                (cardLength - pointerX).toFloat())
        findViewById<Space>(R.id.pointer_space_right).layoutParams = param
        param = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,
                (pointerX - 1).toFloat())
        findViewById<Space>(R.id.pointer_space_left).layoutParams = param
    }
}
