/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package com.realsil.sdk.dfu.n;

import com.realsil.sdk.dfu.t.g_2;

/** A request to load images: [e] source, [b] channel, [c] address, [d] suffix, [g] configuration, [h] [i] [k] checks. */
public class f_2 {
    public int e;
    public int b;
    public String c;
    public String d;
    public g_2 g;
    public boolean h;
    public boolean i;
    public boolean k;

    public static class b_2 {
        public int e;
        public int b;
        public String c;
        public String d;
        public g_2 g;
        public boolean h;
        public boolean i;
        public boolean k;

        public f_2 a() {
            f_2 request = new f_2();
            request.e = e;
            request.b = b;
            request.c = c;
            request.d = d;
            request.g = g;
            request.h = h;
            request.i = i;
            request.k = k;
            return request;
        }
    }
}
