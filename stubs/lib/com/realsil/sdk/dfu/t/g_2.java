/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package com.realsil.sdk.dfu.t;

/** The update configuration; [s2] is the AES key, f() fills the defaults. */
public class g_2 {
    public byte[] s2 = new byte[16];
    public int retryCount;

    public void f() {
        if (retryCount <= 0) {
            retryCount = 3;
        }
    }
}
