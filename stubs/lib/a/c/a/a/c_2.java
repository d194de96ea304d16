/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package a.c.a.a;

/** Log settings of the SDK core: a debug on, b log to file, c tag, d level. */
public class c_2 {
    public boolean a;
    public boolean b;
    public String c;
    public int d;

    /** Builder holding the settings in [a]. */
    public static class b_2 {
        public final c_2 a = new c_2();
    }

    @Override
    public String toString() {
        return "LogConfig{debug=" + a + ", file=" + b + ", tag=" + c + ", level=" + d + "}";
    }
}
