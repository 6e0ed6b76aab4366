/*
 * Works like the int id context but is keyed by a UUID; the id is stored as given and takes part
 * in equality and toString along with the inherited caller fields.
 */
package io.arenadata.adbm.core.api.common.context;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import java.util.UUID;

/**
 * Request context with a UUID taken from the path.
 */
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ApiUUIDRequestContext extends BaseRequestContext {

    private final UUID id;

    public ApiUUIDRequestContext(String currentUsername, String host, String userIp, String userSession,
                                 String userForwardedIp, UUID id) {
        super(currentUsername, host, userIp, userSession, userForwardedIp);
        this.id = id;
    }
}
