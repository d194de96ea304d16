/*
 * Creates a DefaultXMSSMTOid from the int and string arguments and stores it in registry under
 * algo, replacing any earlier entry for that key.
 */
package xmss;

import java.util.HashMap;

import org.bouncycastle.pqc.crypto.xmss.DefaultXMSSMTOid;

public final class XmssOidRegistry {

    public static void register(int xmssHeight, String oid, HashMap registry, String algo) {
        DefaultXMSSMTOid defaultXMSSMTOid = new DefaultXMSSMTOid(xmssHeight, oid);
      
        registry.put(algo, defaultXMSSMTOid);
    }
}
