/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package com.realsil.sdk.dfu.utils;

import com.realsil.sdk.dfu.t.d_2;
import com.realsil.sdk.dfu.t.i_2;

/** Callbacks of the DFU manager. */
public class a_2 {

    /** Overridden by the app: a(opcode) a step, b(code, bond state) bonding, c(state, info) state, d(result) the end. */
    public static class a_3 {
        public void a(int opCode) {
        }

        public void b(int code, int bondState) {
        }

        public void c(int state, i_2 dfuState) {
        }

        public void d(d_2 result) {
        }
    }
}
