/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package com.realsil.sdk.dfu.k;

import com.realsil.sdk.dfu.DfuException;
import com.realsil.sdk.dfu.n.f_2;
import com.realsil.sdk.dfu.t.a_2;

/** Loads the images a request names; the stand-in has no image store, so it finds none. */
public class d_2 {
    public static a_2 h(f_2 request) throws DfuException {
        if (request == null || request.c == null) {
            throw new DfuException("invalid request", 4098);
        }
        return new a_2();
    }
}
