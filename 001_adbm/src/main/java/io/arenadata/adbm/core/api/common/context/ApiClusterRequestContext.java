/*
 * Holds the caller details inherited from BaseClusterRequestContext plus a request body of type T.
 * Equals, hashCode and toString cover both the inherited fields and the body.
 */
package io.arenadata.adbm.core.api.common.context;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Request context of a call addressed to one cluster, with the decoded request body.
 */
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ApiClusterRequestContext<T> extends BaseClusterRequestContext {

    private final T request;

    /**
     * clusterId comes first and the body last, with the five String caller arguments between them,
     * so swapping two of those Strings still compiles.
     */
    public ApiClusterRequestContext(int clusterId, String currentUsername, String host, String userIp,
                                    String userSession, String userForwardedIp, T request) {
        super(clusterId, currentUsername, host, userIp, userSession, userForwardedIp);
        this.request = request;
    }
}
