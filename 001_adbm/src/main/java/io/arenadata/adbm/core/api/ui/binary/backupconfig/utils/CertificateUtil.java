/*
 * Tells whether a JSON decode failure came from a bad value in the "caCertificate" field, so
 * callers can give a specific message for it instead of the generic decode error. It checks the
 * exception's cause and the JSON path that Jackson recorded.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.utils;

import com.fasterxml.jackson.databind.exc.InvalidFormatException;

import io.vertx.core.json.DecodeException;

import lombok.val;

import org.apache.commons.collections.CollectionUtils;

public final class CertificateUtil {

    // True when the decode failure was caused by an invalid "caCertificate" field value
    public static boolean isBadCaCertificate(DecodeException exception) {
        if (!(exception.getCause() instanceof InvalidFormatException)) {
            return false;
        }
        val ex = (InvalidFormatException) exception.getCause();
        val path = ex.getPath();
        // An empty path means the format error is not tied to any field, so it cannot be the
        // certificate.
        if (CollectionUtils.isEmpty(path)) {
            return false;
        }
        // Only the last path element is checked, which is the innermost field where the bad value
        // sat.
        val reference = path.get(path.size() - 1);
        return "caCertificate".equals(reference.getFieldName());
    }

    /**
     * Instantiation always throws, so the class is used only through its static method.
     */
    private CertificateUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
