/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package a.c.a.a.h;

import android.content.Context;

/** The SDK core's log file writer, one per process ([f]). */
public class a_2 {
    public static a_2 f;

    public final Context context;
    public final String packageName;
    public final int maxFiles;

    public a_2(Context context, String packageName, int maxFiles) {
        this.context = context;
        this.packageName = packageName;
        this.maxFiles = maxFiles;
    }
}
