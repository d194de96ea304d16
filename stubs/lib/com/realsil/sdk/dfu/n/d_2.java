/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package com.realsil.sdk.dfu.n;

import com.realsil.sdk.dfu.t.a_2;
import com.realsil.sdk.dfu.t.g_2;

/** Checks loaded images against the configuration: 0 when at least one image can be sent. */
public class d_2 {
    public static int a(g_2 config, a_2 images) {
        return images != null && images.j != null && !images.j.isEmpty() ? 0 : 4097;
    }
}
