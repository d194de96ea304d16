/*
 * Registers a key together with an object identifier on the provider, using the joined prefix and
 * suffix as the value.
 */
package app.crypto.writer;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class OidPutWriter {
    public static void putWithOid(String prefix, String suffix, ConfigurableProvider provider, String key, ASN1ObjectIdentifier oid) {
        // The three-argument addAlgorithm overload receives the identifier next to the key.
        provider.addAlgorithm(key, oid, prefix + suffix);
    }
}
