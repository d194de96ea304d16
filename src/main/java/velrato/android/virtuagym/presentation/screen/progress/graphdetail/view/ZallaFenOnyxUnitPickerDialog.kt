package velrato.android.virtuagym.presentation.screen.progress.graphdetail.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import clicklistener.DispatchingClickListener
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * Picks how a body metric is logged: measured with the scale or entered by hand. A banner below
 * offers the scale to users who have none (the club's shop when it has one, else the product page).
 */
class ZallaFenOnyxUnitPickerDialog(
    context: Context,
    val navigator: Navigator,
    val externalNavigator: ExternalActionHandler,
    private val onManualEntry: () -> Unit
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_onyx_unit_picker)
        findViewById<View>(R.id.measure_with_scale).setOnClickListener {
            navigator.navigateToZallaFenOnyxMeasurement()
            dismiss()
        }
        findViewById<View>(R.id.enter_manually).setOnClickListener {
            onManualEntry()
            dismiss()
        }
        findViewById<View>(R.id.banner).setOnClickListener(DispatchingClickListener(this))
    }
}
