/*
 * Fills a KeyStore with certificates read from a named macOS keychain. MacOSNative.readKeychain
 * passes byte arrays to a CertificateAdder, which parses each one as X.509 and stores it as a
 * trusted entry, holding on to the first error. On any OS other than macOS, the constructor marks
 * these functions unavailable.
 */
package com.calnolio.osnative._internal.macos;

import com.calnolio.osnative._internal.AbstractNativeFunction;
import com.calnolio.osnative._internal.OSUtil;
import com.calnolio.osnative.functions.KeychainFunctions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.function.Consumer;

public final class KeychainFunctionsImpl extends AbstractNativeFunction<KeychainFunctions>
        implements KeychainFunctions {

    public KeychainFunctionsImpl() {
        super("osnative");
        if (!OSUtil.isMac()) {
            super.setUnavailable();
        }
    }

    @Override
    public void fillKeyStoreFromKeychain(KeyStore keyStore, String keychainName)
            throws CertificateException {
        var adder = new CertificateAdder(keyStore);
        MacOSNative.readKeychain(keychainName, adder);
        // accept can't throw a checked exception, so the first failure is thrown once all are read.
        if (adder.failure != null) {
            throw adder.failure;
        }
    }

    private static final class CertificateAdder implements Consumer<byte[]> {

        private final KeyStore keyStore;
        private final CertificateFactory certificateFactory;
        private CertificateException failure;

        private CertificateAdder(KeyStore keyStore) throws CertificateException {
            this.keyStore = keyStore;
            // This fails in the constructor when no X.509 factory exists, before the keychain is
            // read.
            certificateFactory = CertificateFactory.getInstance("X509");
        }

        @Override
        public void accept(byte[] bytes) {
            try (var stream = new ByteArrayInputStream(bytes)) {
                var cert = (X509Certificate) certificateFactory.generateCertificate(stream);
                // The subject name is the alias, so a later certificate with the same subject
                // replaces an earlier trusted entry.
                keyStore.setCertificateEntry(cert.getSubjectDN().getName(), cert);
            } catch (CertificateException | KeyStoreException | IOException e) {
                // Later failures are dropped, and reading goes on, so valid certificates are still
                // added.
                if (failure == null) {
                    failure = new CertificateException(e);
                }
            }
        }
    }
}
