/*
 * Base for public logical-backup API handlers; every subclass reports LOGICAL_BACKUP_PUBLIC as its
 * API type through getType.
 */
package io.arenadata.adbm.core.api.pub.logical;

import io.arenadata.adbm.core.api.common.handler.ApiHandler;
import io.arenadata.adbm.core.model.api.ApiType;

public abstract class LogicalBackupPublicApiHandler implements ApiHandler {

    @Override
    public ApiType getType() {
        return ApiType.LOGICAL_BACKUP_PUBLIC;
    }
}
