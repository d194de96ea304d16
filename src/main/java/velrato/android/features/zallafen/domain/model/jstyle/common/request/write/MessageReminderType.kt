package velrato.android.features.zallafen.domain.model.jstyle.common.request.write

/**
 * What the band shows a reminder for; [id] is the type byte of the reminder request.
 */
enum class MessageReminderType(val id: Int) {
    CALL(0x00),
    WHATSAPP(0x03)
}
