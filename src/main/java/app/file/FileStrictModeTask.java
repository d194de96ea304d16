/*
 * Wraps a FileUtil.StrictMode call on a file as a Callable, choosing the call by a mode fixed at
 * construction.
 */
package app.file;

import com.brightcove.player.util.FileUtil;

import java.io.File;
import java.util.concurrent.Callable;

public final class FileStrictModeTask implements Callable {
    /**
     * Mode 0 selects d; every other value selects f.
     */
    public final int mode;
    public final File file;

    public FileStrictModeTask(File file, int mode) {
        this.mode = mode;
        this.file = file;
    }

    @Override
    public final Object call() {
        // Values other than 0, including negative ones, fall to the default branch.
        switch (this.mode) {
            case 0:
                return FileUtil.StrictMode.d(this.file);
            default:
                return FileUtil.StrictMode.f(this.file);
        }
    }
}
