/*
 * Turns a backup list request's query parameters into BackupsCriteriaDto. Type and status strings
 * are lowercased, parsed into the UI enums, then mapped by their value to the persistence enums.
 * Cluster id, cluster name and backup name are URL-decoded, and period and paging are built by
 * their own factories, with BackupRowDto passed as the row type. Any parameter that is absent
 * leaves its criterion null.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.factory.impl;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.api.common.factory.PeriodCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.backup.factory.BackupsCriteriaFactory;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.ui.model.BackupRowDto;
import io.arenadata.adbm.core.ui.model.BackupStatusDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.vertx.core.MultiMap;
import io.vertx.ext.web.RoutingContext;
import lombok.AllArgsConstructor;
import lombok.val;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class BackupsCriteriaFactoryImpl implements BackupsCriteriaFactory {
    private final PeriodCriteriaFactory periodCriteriaFactory;
    private final PaginationSortingCriteriaFactory paginationCriteriaFactory;

    @Override
    public BackupsCriteriaDto create(RoutingContext context) {
        val queryParams = context.queryParams();
        // Arguments must follow the field order of BackupsCriteriaDto's all-args constructor.
        // clusterName and name are both Strings, so swapping them would still compile.
        return new BackupsCriteriaDto(getBackupType(getBackupTypeParam(queryParams)),
                RoutingContextUtil.urlDecodeInt(queryParams.get("clusterId")),
                RoutingContextUtil.urlDecode(queryParams.get("clusterName")),
                periodCriteriaFactory.create(queryParams),
                getBackupStatus(getBackupStatusParam(queryParams)),
                paginationCriteriaFactory.create(context, BackupRowDto.class),
                RoutingContextUtil.urlDecode(queryParams.get("name")));
    }

    /**
     * Lowercasing first means mixed- or upper-case input reaches BackupTypeDto.fromValue in lower
     * case. A missing parameter short-circuits to null without calling fromValue.
     */
    private BackupTypeDto getBackupTypeParam(MultiMap queryParams) {
        return Optional.ofNullable(queryParams.get("backupType"))
                .map(type -> BackupTypeDto.fromValue(type.toLowerCase()))
                .orElse(null);
    }

    /**
     * Same as the type parameter: lowercased before parsing, and null when absent.
     */
    private BackupStatusDto getBackupStatusParam(MultiMap queryParams) {
        return Optional.ofNullable(queryParams.get("backupStatus"))
                .map(status -> BackupStatusDto.fromValue(status.toLowerCase()))
                .orElse(null);
    }

    /**
     * The conversion goes through the shared value string. It works only when BackupType.fromValue
     * accepts each value BackupTypeDto can hold.
     */
    private BackupType getBackupType(BackupTypeDto backupTypeDto) {
        return backupTypeDto != null ? BackupType.fromValue(backupTypeDto.getValue()) : null;
    }

    /**
     * Status crosses between enums the same way, relying on BackupStatus.fromValue accepting each
     * BackupStatusDto value.
     */
    private BackupStatus getBackupStatus(BackupStatusDto backupStatusDto) {
        return backupStatusDto != null ? BackupStatus.fromValue(backupStatusDto.getValue()) : null;
    }
}
