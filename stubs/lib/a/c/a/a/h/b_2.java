/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package a.c.a.a.h;

import android.util.Log;

/** The SDK core's log: [a] tag, [b] to file, [c] level. */
public class b_2 {
    public static String a = "RTK";
    public static boolean b;
    public static int c;

    public static void b(String message) {
        Log.d(a, message);
    }

    public static void d(boolean enabled, String message) {
        if (enabled) {
            Log.d(a, message);
        }
    }

    public static void i(String message) {
        Log.i(a, message);
    }

    public static void j(boolean enabled, String message) {
        if (enabled) {
            Log.i(a, message);
        }
    }

    public static void k(String message) {
        Log.w(a, message);
    }

    public static void l(boolean enabled, String message) {
        if (enabled) {
            Log.w(a, message);
        }
    }
}
