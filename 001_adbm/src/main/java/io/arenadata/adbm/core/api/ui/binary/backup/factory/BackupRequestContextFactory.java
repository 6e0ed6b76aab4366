/*
 * Declares turning a Vert.x routing context into the backup id and requesting user.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.factory;

import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupRequestContext;
import io.vertx.ext.web.RoutingContext;

public interface BackupRequestContextFactory {
    BackupRequestContext create(RoutingContext context);
}
