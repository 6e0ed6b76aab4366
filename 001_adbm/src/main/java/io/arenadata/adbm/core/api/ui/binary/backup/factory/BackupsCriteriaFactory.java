/*
 * Declares building backup list filters and paging from a request's query parameters.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.factory;

import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.vertx.ext.web.RoutingContext;

public interface BackupsCriteriaFactory {
    BackupsCriteriaDto create(RoutingContext context);
}
