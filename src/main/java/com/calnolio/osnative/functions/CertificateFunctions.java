/*
 * Contract for checking an X.509 certificate, with a boolean online flag.
 */
package com.calnolio.osnative.functions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public interface CertificateFunctions extends NativeFunction {

    boolean verifyCertificate(X509Certificate cert, boolean online) throws CertificateException;
}
