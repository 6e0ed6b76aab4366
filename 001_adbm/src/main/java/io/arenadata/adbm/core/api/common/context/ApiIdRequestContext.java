/*
 * Adds one int path id to the caller details of BaseRequestContext; Lombok getters, equality and
 * toString include the inherited fields and the id.
 */
package io.arenadata.adbm.core.api.common.context;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Request context with one id taken from the path.
 */
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ApiIdRequestContext extends BaseRequestContext {

    private final int id;

    public ApiIdRequestContext(String currentUsername, String host, String userIp, String userSession,
                               String userForwardedIp, int id) {
        super(currentUsername, host, userIp, userSession, userForwardedIp);
        this.id = id;
    }
}
