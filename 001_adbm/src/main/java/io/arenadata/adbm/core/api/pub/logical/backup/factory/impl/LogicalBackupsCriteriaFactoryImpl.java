/*
 * Turns a list request's cluster parameter, user header and query string into
 * LogicalBackupsCriteriaDto. The user and the database are URL-decoded, and the type and status
 * text is lowercased before the enum lookup. Filters the request omits stay null.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.factory.impl;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.pub.logical.backup.dto.LogicalBackupsCriteriaDto;
import io.arenadata.adbm.core.api.pub.logical.backup.factory.LogicalBackupsCriteriaFactory;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupType;
import io.arenadata.adbm.core.utils.HttpUtil;
import io.vertx.core.MultiMap;
import io.vertx.ext.web.RoutingContext;

import org.springframework.stereotype.Component;

@Component
public class LogicalBackupsCriteriaFactoryImpl implements LogicalBackupsCriteriaFactory {

    @Override
    public LogicalBackupsCriteriaDto create(RoutingContext ctx) {
        MultiMap queryParams = ctx.queryParams();
        return new LogicalBackupsCriteriaDto(
                RoutingContextUtil.urlDecodeInt(ctx.request().getParam("clusterId")),
                RoutingContextUtil.urlDecode(ctx.request().getHeader(HttpUtil.X_ADBM_USER.toString())),
                getBackupType(queryParams.get("backupType")),
                getBackupStatus(queryParams.get("backupStatus")),
                RoutingContextUtil.urlDecode(queryParams.get("database")));
    }

    /**
     * Lowercases the value before the lookup, so 'FULL' and 'full' resolve alike. An absent
     * parameter gives null instead of a failed lookup.
     */
    private LogicalBackupType getBackupType(String backupType) {
        return backupType != null ? LogicalBackupType.fromValue(backupType.toLowerCase()) : null;
    }

    /**
     * Follows the same rule as the type: the lowercased text goes to fromValue, and a missing
     * status parameter gives null.
     */
    private LogicalBackupStatus getBackupStatus(String backupStatus) {
        return backupStatus != null ? LogicalBackupStatus.fromValue(backupStatus.toLowerCase()) : null;
    }
}
