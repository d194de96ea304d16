package velrato.android.common.presentation.widget.confirmation.model

import javax.inject.Inject

/**
 * Injected into the diary presenter for its confirmation texts; no text is built through it yet.
 */
class ConfirmationTextFactory @Inject constructor()
