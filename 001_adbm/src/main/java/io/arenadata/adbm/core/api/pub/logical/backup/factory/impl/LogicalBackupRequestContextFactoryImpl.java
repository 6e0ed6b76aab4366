/*
 * Builds a single-backup request context from the HTTP request. It reads the cluster, user,
 * address and session from the same sources as the delete factory, but it has no 'before' flag.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.factory.impl;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.pub.logical.backup.dto.LogicalBackupRequestContext;
import io.arenadata.adbm.core.api.pub.logical.backup.factory.LogicalBackupRequestContextFactory;
import io.arenadata.adbm.core.utils.HttpUtil;
import io.vertx.ext.web.RoutingContext;

import org.springframework.stereotype.Component;

@Component
public class LogicalBackupRequestContextFactoryImpl implements LogicalBackupRequestContextFactory {

    @Override
    public LogicalBackupRequestContext create(RoutingContext routingContext) {
        // The connection's peer address is recorded separately from the client and forwarded IPs
        // taken from headers, so both kinds of address are kept. Missing headers become null.
        return new LogicalBackupRequestContext(
                RoutingContextUtil.urlDecodeId(routingContext.pathParam("clusterId")),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                routingContext.request().remoteAddress().hostAddress(),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_IP_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_SESSION_HEADER.toString()),
                routingContext.request().getHeader(HttpUtil.X_ADBM_USER_FORWARDED_IP_HEADER.toString()),
                routingContext.pathParam("backupName"));
    }
}
