/*
 * Runs one of four static ContentLoadingProgressBar methods on a stored bar, chosen by a mode
 * fixed at construction.
 */
package app.ui.progress;

import androidx.core.widget.ContentLoadingProgressBar;

public final class ProgressBarRunnable implements Runnable {
    /**
     * Mode 0 selects d, 1 selects a, 2 selects c; any other value selects b.
     */
    public final int mode;
    public final ContentLoadingProgressBar progressBar;

    public ProgressBarRunnable(ContentLoadingProgressBar progressBar, int mode) {
        this.mode = mode;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        // Each branch returns after one call, so a single run touches the bar once.
        switch (this.mode) {
            case 0:
                ContentLoadingProgressBar.d(this.progressBar);
                return;
            case 1:
                ContentLoadingProgressBar.a(this.progressBar);
                return;
            case 2:
                ContentLoadingProgressBar.c(this.progressBar);
                return;
            // Values 3 and up or below 0 all fall here.
            default:
                ContentLoadingProgressBar.b(this.progressBar);
                return;
        }
    }
}
