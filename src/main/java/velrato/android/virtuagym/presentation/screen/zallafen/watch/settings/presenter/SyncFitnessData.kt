package velrato.android.virtuagym.presentation.screen.zallafen.watch.settings.presenter

import kotlinx.coroutines.CoroutineScope

/**
 * The watch settings' sync button: reads the fitness data from the watch (the presenter hides the
 * progress when done), then runs [onSynced] when given.
 */
@Suppress("FunctionName")
fun SyncFitnessData(
    presenter: ZallaFenWatchSettingsPresenter,
    onSynced: (() -> Unit)?
): suspend CoroutineScope.() -> Unit = {
    presenter.syncFitnessData()
    onSynced?.invoke()
}
