/*
 * Adds a request body of type T to the caller details of BaseRequestContext; the body is stored as
 * passed, and equals and hashCode compare it together with the inherited fields.
 */
package io.arenadata.adbm.core.api.common.context;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Request context with the decoded request body.
 */
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ApiPojoRequestContext<T> extends BaseRequestContext {

    private final T request;

    public ApiPojoRequestContext(String currentUsername, String host, String userIp, String userSession,
                                 String userForwardedIp, T request) {
        super(currentUsername, host, userIp, userSession, userForwardedIp);
        this.request = request;
    }
}
