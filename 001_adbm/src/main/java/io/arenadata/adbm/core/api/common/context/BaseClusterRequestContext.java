/*
 * Adds the target cluster id to the caller details of BaseRequestContext and serves as the parent
 * of the cluster-scoped contexts; clusterId is the constructor's first argument, ahead of the
 * caller details.
 */
package io.arenadata.adbm.core.api.common.context;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Request context of a call addressed to one cluster.
 */
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class BaseClusterRequestContext extends BaseRequestContext {

    private final int clusterId;

    public BaseClusterRequestContext(int clusterId, String currentUsername, String host, String userIp,
                                     String userSession, String userForwardedIp) {
        super(currentUsername, host, userIp, userSession, userForwardedIp);
        this.clusterId = clusterId;
    }
}
