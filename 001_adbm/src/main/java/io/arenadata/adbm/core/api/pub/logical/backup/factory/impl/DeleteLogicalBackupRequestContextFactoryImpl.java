/*
 * Builds the delete request context from the HTTP request alone. Path parameters give the cluster
 * and the backup name, and ADBM headers give the user, the session and the reported IPs. The
 * 'before' query flag is carried along as a boolean.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.factory.impl;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.pub.logical.backup.dto.DeleteLogicalBackupRequestContext;
import io.arenadata.adbm.core.api.pub.logical.backup.factory.DeleteLogicalBackupRequestContextFactory;
import io.arenadata.adbm.core.utils.HttpUtil;
import io.vertx.ext.web.RoutingContext;

import org.springframework.stereotype.Component;

@Component
public class DeleteLogicalBackupRequestContextFactoryImpl implements DeleteLogicalBackupRequestContextFactory {

    @Override
    public DeleteLogicalBackupRequestContext create(RoutingContext routingContext) {
        // The argument order must match the context's constructor. Absent headers arrive as null.
        // 'before' is true only when the query value is 'true' in any letter case; for example, a
        // missing value or 'yes' gives false.
        return new DeleteLogicalBackupRequestContext(
                RoutingContextUtil.urlDecodeId(routingContext.pathParam("clusterId")),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                routingContext.pathParam("backupName"),
                Boolean.parseBoolean(routingContext.queryParams().get("before")));
    }
}
