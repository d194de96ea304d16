/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package com.realsil.sdk.dfu.t;

/** The parameters of one update: [Y1] address, [f] work mode, [n2] auto reset, [e] file path, [c] image index. */
public class c_2 {
    public String Y1;
    public int f;
    public boolean n2;
    public String e;
    public int c;
}
