package velrato.android.virtuagym.presentation.widget.dialog.food

import android.content.Context
import android.widget.TextView
import androidx.annotation.StringRes
import velrato.android.common.presentation.widget.dialog.base.OkDialog
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Offers to open the food tracking app, or to install it when it is missing; [okTextResId] says
 * which. The caller's OK listener does the opening.
 */
class OpenFoodAppDialog(context: Context, private val message: String, @StringRes private val okTextResId: Int) : OkDialog(context) {

    override fun getLayoutResId(): Int = R.layout.dialog_content_text

    override fun initViews() {
        findViewById<TextView>(R.id.text)!!.text = message
        setOkText(okTextResId)
    }
}
