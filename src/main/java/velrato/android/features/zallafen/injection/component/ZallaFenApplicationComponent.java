package velrato.android.features.zallafen.injection.component;

import velrato.android.features.zallafen.domain.model.jstyle.device.watch.ZallaFenWatchWorker;

/** What the ZallaFen devices need from the application graph. */
public interface ZallaFenApplicationComponent {
  void injectZallaFenWatchWorker(ZallaFenWatchWorker worker);
}
