/*
 * Contract for building backup-listing filter criteria from a request's routing context.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.factory;

import io.arenadata.adbm.core.api.pub.logical.backup.dto.LogicalBackupsCriteriaDto;
import io.vertx.ext.web.RoutingContext;

public interface LogicalBackupsCriteriaFactory {

    LogicalBackupsCriteriaDto create(RoutingContext routingContext);
}
