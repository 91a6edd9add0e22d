/*
 * Windows implementation of certificate verification. The constructor marks it unavailable off
 * Windows, and verification sends the certificate's DER encoding and the online flag to a native
 * call.
 */
package com.calnolio.osnative._internal.windows;

import com.calnolio.osnative._internal.AbstractNativeFunction;
import com.calnolio.osnative._internal.OSUtil;
import com.calnolio.osnative.functions.CertificateFunctions;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public final class CertificateFunctionsImpl
        extends AbstractNativeFunction<CertificateFunctions>
        implements CertificateFunctions {

    public CertificateFunctionsImpl() {
        super("osnative");
        if (!OSUtil.isWindows()) {
            setUnavailable();
        }
    }

    @Override
    public boolean verifyCertificate(X509Certificate cert, boolean online) throws CertificateException {
        // getEncoded may throw CertificateEncodingException, a CertificateException subtype, which
        // reaches the caller unchanged.
        return WindowsNative.verifyCertificate(cert.getEncoded(), online);
    }

}
