package velrato.android.virtuagym.presentation.widget.coachproduct

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.coach.listeners.CoachProductClickListener
import velrato.android.coaching.domain.model.welrinex.WelriNexProduct
import java.text.NumberFormat

/**
 * A product row of the professional profile editor: name, description and price. The remove icon
 * and the row itself (to edit) go to the [listener].
 */
class CoachProductItemView(context: Context, val product: WelriNexProduct, val listener: Listener?) : LinearLayout(context) {

    interface Listener {
        fun onEdit(product: WelriNexProduct)
        fun onRemove(product: WelriNexProduct)
    }

    init {
        LayoutInflater.from(context).inflate(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.layout.view_coach_product_item, this, true)
        orientation = HORIZONTAL
        findViewById<android.view.View>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.remove_product).setOnClickListener(CoachProductClickListener(this, 0))
        setOnClickListener(CoachProductClickListener(this, 1))
        refresh()
    }

    /** Shows the product's current values, after an edit changed them. */
    fun refresh() {
        findViewById<TextView>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.product_name).text = product.name
        findViewById<TextView>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.product_description).text = product.description ?: ""
        findViewById<TextView>(velrato.android.virtuagym.pro.boutiquefitnessstudio.R.id.product_price).text =
            NumberFormat.getCurrencyInstance().format(product.price)
    }
}
