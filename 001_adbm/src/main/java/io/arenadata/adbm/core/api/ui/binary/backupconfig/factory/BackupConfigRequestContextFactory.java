/*
 * Contract for turning a Vert.x routing context into the user-and-id context that the id-based
 * backup config handlers pass to the service.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.factory;

import io.arenadata.adbm.core.api.ui.binary.backupconfig.dto.BackupConfigRequestContext;
import io.vertx.ext.web.RoutingContext;

public interface BackupConfigRequestContextFactory {
    BackupConfigRequestContext create(RoutingContext ctx);
}
