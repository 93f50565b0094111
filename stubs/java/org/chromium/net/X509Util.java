// Stand-in for the Crosswalk renderer's X509Util. The platform WebView takes no extra root
// certificates from an app, so adding a test root only reads it as an X.509 certificate: bytes that
// are not one throw, as the caller expects.
package org.chromium.net;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public final class X509Util {
    public static void addTestRootCertificate(byte[] rootCertBytes) throws CertificateException {
        CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(rootCertBytes));
    }
}
