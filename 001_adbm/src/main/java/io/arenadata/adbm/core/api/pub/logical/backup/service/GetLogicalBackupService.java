/*
 * Read-only contract for logical backups: look one up by name, list those matching a criteria
 * object, or fetch the stored report of a single named backup, each delivered as a future.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.service;

import io.arenadata.adbm.api.backup.logical.model.LogicalBackupDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupReportDto;
import io.arenadata.adbm.core.api.pub.logical.backup.dto.LogicalBackupRequestContext;
import io.arenadata.adbm.core.api.pub.logical.backup.dto.LogicalBackupsCriteriaDto;
import io.vertx.core.Future;

import java.util.Collection;

public interface GetLogicalBackupService {
    Future<LogicalBackupDetailsDto> getByName(LogicalBackupRequestContext context);
    Future<Collection<LogicalBackupDetailsDto>> getAll(LogicalBackupsCriteriaDto criteriaDto);
    Future<LogicalBackupReportDto> getReport(LogicalBackupRequestContext context);
}
