/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package a.c.a.a.e;

import android.content.Context;

/** The SDK core's Bluetooth manager, created once ([j]). */
public class f_2 {
    public static f_2 j;

    public final Context context;

    private f_2(Context context) {
        this.context = context;
    }

    public static void a(Context context) {
        if (j == null) {
            j = new f_2(context.getApplicationContext());
        }
    }
}
