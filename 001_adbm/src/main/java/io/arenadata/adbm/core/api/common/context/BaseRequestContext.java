/*
 * Holds immutable per-request data about the caller: username, host, addresses and session. Lombok
 * generates the getters, equals, hashCode and toString.
 */
package io.arenadata.adbm.core.api.common.context;

import lombok.Data;

@Data
public class BaseRequestContext {

    /**
     * Fallback stored when the caller's IP is null.
     */
    public static final String UNKNOWN_IP = "127.0.0.1";

    private final String currentUsername;
    private final String host;
    private final String userIp;
    private final String userSession;
    private final String userForwardedIp;

    public BaseRequestContext(String currentUsername,
                              String host,
                              String userIp,
                              String userSession,
                              String userForwardedIp) {
        this.currentUsername = currentUsername;
        this.host = host;
        // Only userIp gets a default, so getUserIp never returns null; every other field keeps a
        // null exactly as given.
        this.userIp = userIp != null ? userIp : UNKNOWN_IP;
        this.userSession = userSession;
        this.userForwardedIp = userForwardedIp;
    }
}
