/*
 * Converts certificate bytes to and from Base64 text and parses X.509 certificate bytes into an
 * X509Certificate.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.core.api.common.exception.CertificateValidationException;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

public final class CertificateUtil {

    public static String encodeCertificate(byte[] certificateBytes) {
        return Base64.getEncoder().encodeToString(certificateBytes);
    }

    public static byte[] decodeCertificate(String base64Certificate) {
        // Input that is not valid Base64 makes the decoder throw IllegalArgumentException.
        return Base64.getDecoder().decode(base64Certificate);
    }

    /**
     * A CertificateException from the factory, including one caused by unparseable bytes, surfaces
     * as CertificateValidationException carrying the cause's message.
     */
    public static X509Certificate parseCertificate(byte[] certificateBytes) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certificateBytes));
        } catch (CertificateException e) {
            throw new CertificateValidationException("Certificate cannot be parsed." + e.getMessage());
        }
    }

    private CertificateUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
