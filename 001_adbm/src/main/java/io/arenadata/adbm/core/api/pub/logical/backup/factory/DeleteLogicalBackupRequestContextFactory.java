/*
 * Contract for turning a delete request's routing context into a
 * DeleteLogicalBackupRequestContext.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.factory;

import io.arenadata.adbm.core.api.pub.logical.backup.dto.DeleteLogicalBackupRequestContext;
import io.vertx.ext.web.RoutingContext;

public interface DeleteLogicalBackupRequestContextFactory {

    DeleteLogicalBackupRequestContext create(RoutingContext routingContext);
}
