/*
 * Completes a provider key by appending an object identifier to the caller's builder, registers
 * that key with the given value, and returns a new builder.
 */
package app.crypto.provider;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class ProviderEntryStarter {
    public static StringBuilder appendPutThenStart(StringBuilder builder, ASN1ObjectIdentifier oid, ConfigurableProvider provider, String value, String suffix) {
        // The identifier appends in its dotted form, so a builder holding "X." plus 1.2.3 yields
        // the key "X.1.2.3".
        builder.append(oid);
        provider.addAlgorithm(builder.toString(), value);
        return new StringBuilder().append(suffix);
    }
}
