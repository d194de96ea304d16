/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package a.c.a.a.k;

import java.util.ArrayList;
import java.util.List;

/** The SDK's module registry: each module names itself once. */
public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public final List<a_2> modules = new ArrayList<>();

    public static d_2 a() {
        return INSTANCE;
    }

    public void b(a_2 module) {
        modules.add(module);
    }

    /** One module: group, name, version. */
    public static class a_2 {
        public final String group;
        public final String name;
        public final String version;

        public a_2(String group, String name, String version) {
            this.group = group;
            this.name = name;
            this.version = version;
        }
    }
}
