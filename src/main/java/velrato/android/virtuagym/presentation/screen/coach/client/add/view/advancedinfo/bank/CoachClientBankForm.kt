/*
 * Inflates the bank form into this vertical layout and gives its fields to callers through
 * ClientBankInfoPresenter.View. The account number and the BIC go through the presenter's
 * normalize before they are returned, while the holder name and place come back exactly as typed.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/**
 * The bank account part of the add-client step with the address.
 */
class CoachClientBankForm(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), ClientBankInfoPresenter.View {

    private val presenter = ClientBankInfoPresenter()

    init {
        orientation = VERTICAL
        // attachToRoot is true, so the form's fields become children of this layout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_coach_client_bank_form, this, true)
    }

    private fun text(id: Int): String = findViewById<EditText>(id)!!.text.toString()

    override fun getAccountNumber(): String = presenter.normalize(text(R.id.account_number))

    override fun getAccountHolder(): String = text(R.id.account_holder)

    override fun getHolderPlace(): String = text(R.id.account_holder_place)

    override fun getBicCode(): String = presenter.normalize(text(R.id.bic_swift))
}
