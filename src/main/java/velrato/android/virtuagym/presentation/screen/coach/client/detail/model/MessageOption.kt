package velrato.android.virtuagym.presentation.screen.coach.client.detail.model

import velrato.android.virtuagym.pro.boutiquefitnessstudio.R

/** Ways to contact a client, offered in this order from the client's contact menu. */
enum class MessageOption(val nameResId: Int) {
    CALL(R.string.call),
    EMAIL(R.string.email),
    TEXT(R.string.message_option_text),
    WHATSAPP(R.string.message_option_whatsapp)
}
