/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package com.realsil.sdk.dfu.utils;

/** Connection parameters: [a_5] address, [b] connection type. */
public class b_2 {
    public String a_5;
    public int b;

    /** Builder holding the parameters in [a]. */
    public static class a_2 {
        public final b_2 a = new b_2();
    }

    @Override
    public String toString() {
        return "ConnectParams{address=" + a_5 + ", type=" + b + "}";
    }
}
