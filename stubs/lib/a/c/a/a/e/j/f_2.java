/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package a.c.a.a.e.j;

/** The SDK core's scanner, one per process ([e]). */
public class f_2 {
    public static f_2 e;
}
