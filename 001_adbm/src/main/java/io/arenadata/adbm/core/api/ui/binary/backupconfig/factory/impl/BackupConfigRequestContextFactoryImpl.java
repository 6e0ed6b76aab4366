/*
 * Builds the request context from the incoming HTTP request, taking the user name from a request
 * header and the config id from the "id" path parameter.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.factory.impl;

import io.arenadata.adbm.core.api.ui.binary.backupconfig.dto.BackupConfigRequestContext;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.factory.BackupConfigRequestContextFactory;
import io.arenadata.adbm.core.utils.HttpUtil;
import io.vertx.ext.web.RoutingContext;

import org.springframework.stereotype.Component;

@Component
public class BackupConfigRequestContextFactoryImpl implements BackupConfigRequestContextFactory {
    @Override
    public BackupConfigRequestContext create(RoutingContext context) {
        // A missing header leaves username null, while a missing or non-numeric id makes
        // Integer.parseInt throw NumberFormatException out of create.
        return new BackupConfigRequestContext(context.request().getHeader(HttpUtil.X_ADBM_USER.toString()),
                Integer.parseInt(context.pathParam("id")));
    }
}
