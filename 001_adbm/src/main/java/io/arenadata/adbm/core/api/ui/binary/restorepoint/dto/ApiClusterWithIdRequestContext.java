package io.arenadata.adbm.core.api.ui.binary.restorepoint.dto;

import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;

/**
 * Представляет собой расширение {@link BaseClusterRequestContext} с целью хранения ID
 * точки восстановления (к ней отпровляется запрос)
 */
public class ApiClusterWithIdRequestContext extends BaseClusterRequestContext {

    /**
     * Restore point id. Unlike the primitive clusterId, it may be null.
     */
    private final Integer id;

    public ApiClusterWithIdRequestContext(int clusterId, String username, String serverHostname, String ip, String token, String realIp, Integer id) {
        super(clusterId, username, serverHostname, ip, token, realIp);
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
