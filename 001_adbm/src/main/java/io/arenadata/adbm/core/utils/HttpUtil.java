/*
 * Holds shared HTTP header names, created once through Vert.x HttpHeaders.createOptimized so every
 * use shares the same instances, together with fixed host, user and session strings named for the
 * system. The private constructor throws, so instances cannot be created even through reflection.
 */
package io.arenadata.adbm.core.utils;

import io.vertx.core.http.HttpHeaders;

public final class HttpUtil {
    private HttpUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final CharSequence ACCESS_CONTROL_ALLOW_ORIGIN = HttpHeaders.createOptimized("Access-Control-Allow-Origin");
    public static final CharSequence ORIGIN_HEADER = HttpHeaders.createOptimized("origin");
    public static final CharSequence ACCEPT_HEADER = HttpHeaders.createOptimized("accept");
    public static final CharSequence CONTENT_TYPE_HEADER = HttpHeaders.createOptimized("Content-Type");
    public static final CharSequence X_REQUESTED_WITH_HEADER = HttpHeaders.createOptimized("X-Requested-With");
    public static final CharSequence AUTHORIZATION_HEADER = HttpHeaders.createOptimized("authorization");

    /**
     * Custom headers named for the user, the user's IP, the session and the forwarded IP.
     */
    public static final CharSequence X_ADBM_USER = HttpHeaders.createOptimized("X-ADBM-USER");
    public static final CharSequence X_ADBM_USER_IP_HEADER = HttpHeaders.createOptimized("X-ADBM-USER-IP");
    public static final CharSequence X_ADBM_USER_SESSION_HEADER = HttpHeaders.createOptimized("X-ADBM-USER-SESSION");

    public static final CharSequence X_ADBM_USER_FORWARDED_IP_HEADER = HttpHeaders.createOptimized("X-ADBM-USER-FORWARDED-IP");

    public static final String SYSTEM_HOST = "127.0.0.1";
    public static final String SYSTEM_USER = "system";
    public static final String SYSTEM_SESSION = "system-session";
}
