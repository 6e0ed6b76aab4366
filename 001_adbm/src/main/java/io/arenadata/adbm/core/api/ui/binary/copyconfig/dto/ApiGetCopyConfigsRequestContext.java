/*
 * Fixes the body type of ApiPojoRequestContext to CopyConfigsCriteriaDto and adds nothing else. It
 * has no Lombok annotations of its own, so equality and toString are the parent's.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.dto;

import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;

/**
 * Request context of the copy configuration list, with its criteria as the request.
 */
public class ApiGetCopyConfigsRequestContext extends ApiPojoRequestContext<CopyConfigsCriteriaDto> {

    public ApiGetCopyConfigsRequestContext(String currentUsername, String host, String userIp, String userSession,
                                           String userForwardedIp, CopyConfigsCriteriaDto request) {
        super(currentUsername, host, userIp, userSession, userForwardedIp, request);
    }
}
