/*
 * Contract for turning a routing context into a single-backup LogicalBackupRequestContext.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.factory;

import io.arenadata.adbm.core.api.pub.logical.backup.dto.LogicalBackupRequestContext;
import io.vertx.ext.web.RoutingContext;

public interface LogicalBackupRequestContextFactory {

    LogicalBackupRequestContext create(RoutingContext routingContext);
}
