/*
 * Puts an object identifier's dotted text between a prefix and a suffix, for example "(" + 1.2.3 +
 * ")" gives "(1.2.3)".
 */
package app.crypto.oid;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public final class OidStringWrapper {
    public static String wrapOid(String prefix, ASN1ObjectIdentifier oid, String suffix) {
        return prefix + oid + suffix;
    }
}
