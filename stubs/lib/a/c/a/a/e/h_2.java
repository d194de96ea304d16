/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package a.c.a.a.e;

import android.content.Context;

/** The SDK core's bond watcher, started with the application context. */
public class h_2 {
    public static Context context;

    public static void a(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
