/*
 * Completes a key by appending an object identifier to the caller's builder and registers it on
 * the provider with the given value.
 */
package app.crypto.provider;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class ProviderEntryWriter {
    public static void appendAndPut(StringBuilder builder, ASN1ObjectIdentifier oid, ConfigurableProvider provider, String value) {
        builder.append(oid);
        // Unlike the starter variants, this one returns nothing, so it ends a run of entries.
        provider.addAlgorithm(builder.toString(), value);
    }
}
