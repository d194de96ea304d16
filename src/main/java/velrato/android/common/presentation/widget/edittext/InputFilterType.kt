package velrato.android.common.presentation.widget.edittext

/** What a [CustomInputFilter] lets through. */
enum class InputFilterType {
    /** Any text except emoji and other pictographs. */
    NO_EMOJI,

    /** Letters, digits and the symbols an e-mail address may hold; no spaces. */
    EMAIL,

    /** Printable ASCII without spaces. */
    ASCII
}
