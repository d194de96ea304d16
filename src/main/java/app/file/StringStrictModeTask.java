/*
 * Wraps a FileUtil.StrictMode call on a string as a Callable, choosing among three calls by a mode
 * fixed at construction.
 */
package app.file;

import com.brightcove.player.util.FileUtil;

import java.util.concurrent.Callable;

public final class StringStrictModeTask implements Callable {
    public final int mode;
    public final String text;

    public StringStrictModeTask(String text, int mode) {
        this.mode = mode;
        // Whichever branch runs, the text is stored unchanged, so the mode only matters in call.
        if (mode != 1) {
            this.text = text;
            return;
        }
        this.text = text;
    }

    @Override
    public final Object call() {
        // Mode 0 calls c and mode 1 calls a; any other value, such as 2 or -1, calls b.
        switch (this.mode) {
            case 0:
                return FileUtil.StrictMode.c(this.text);
            case 1:
                return FileUtil.StrictMode.a(this.text);
            default:
                return FileUtil.StrictMode.b(this.text);
        }
    }
}
