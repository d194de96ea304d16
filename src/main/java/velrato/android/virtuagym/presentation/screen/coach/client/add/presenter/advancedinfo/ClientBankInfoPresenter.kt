package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo

import java.util.Locale
import javax.inject.Inject

/**
 * The client's bank account: an IBAN style account number, the holder and the holder's place, and
 * the bank's BIC.
 */
class ClientBankInfoPresenter @Inject constructor() {

    interface View {
        fun getAccountNumber(): String
        fun getAccountHolder(): String
        fun getHolderPlace(): String
        fun getBicCode(): String
    }

    /** Account numbers and BIC codes are kept without spaces and in capitals. */
    fun normalize(code: String): String = code.replace(" ", "").uppercase(Locale.ROOT)
}
