/*
 * Builds a BackupRequestContext from the backup UUID in the "id" path parameter and the requesting
 * user from the X_ADBM_USER header.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.factory.impl;

import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupRequestContext;
import io.arenadata.adbm.core.api.ui.binary.backup.factory.BackupRequestContextFactory;
import io.arenadata.adbm.core.utils.HttpUtil;
import io.vertx.ext.web.RoutingContext;

import java.util.UUID;

import org.springframework.stereotype.Component;

@Component
public class BackupRequestContextFactoryImpl implements BackupRequestContextFactory {
    @Override
    public BackupRequestContext create(RoutingContext context) {
        // A non-UUID id makes UUID.fromString throw IllegalArgumentException, while an absent
        // header gives a null user.
        return new BackupRequestContext(UUID.fromString(context.pathParam("id")),
                context.request().getHeader(HttpUtil.X_ADBM_USER.toString()));
    }
}
