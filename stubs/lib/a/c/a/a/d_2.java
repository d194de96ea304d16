/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package a.c.a.a;

import android.content.Context;

/** The SDK core's application context ([a]) and debug switch ([b]). */
public class d_2 {
    public static Context a;
    public static boolean b;
}
