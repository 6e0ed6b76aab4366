/*
 * Extends the body-carrying context with an int path id, so getRequest comes from
 * ApiPojoRequestContext and getId from here; equality covers the id, the body and the caller
 * details.
 */
package io.arenadata.adbm.core.api.common.context;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Request context with the id taken from the path and the decoded request body.
 */
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ApiPojoIdRequestContext<T> extends ApiPojoRequestContext<T> {

    private final int id;

    public ApiPojoIdRequestContext(String currentUsername, String host, String userIp, String userSession,
                                   String userForwardedIp, int id, T request) {
        super(currentUsername, host, userIp, userSession, userForwardedIp, request);
        this.id = id;
    }
}
