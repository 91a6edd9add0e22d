/*
 * Contract for filling a caller-supplied KeyStore from the keychain named keychainName.
 */
package com.calnolio.osnative.functions;

import java.security.KeyStore;
import java.security.cert.CertificateException;

public interface KeychainFunctions extends NativeFunction {

    void fillKeyStoreFromKeychain(KeyStore keyStore, String keychainName) throws CertificateException;
}
