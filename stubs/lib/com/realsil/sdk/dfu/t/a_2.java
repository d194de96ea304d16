/* Stand-in for an obfuscated internal class of the Realtek DFU SDK (not served by the registry), under the name the code calls; only the members this app calls. The SDK sends nothing: update runs report no device. */
package com.realsil.sdk.dfu.t;


import java.util.ArrayList;
import java.util.List;

/** The images loaded from a file ([j]). */
public class a_2 {
    public List<com.realsil.sdk.dfu.n.a_2> j = new ArrayList<>();
}
