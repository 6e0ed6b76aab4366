/*
 * Lists logical backups. LogicalBackupsCriteriaFactory builds search criteria from the routing
 * context, and GetLogicalBackupService.getAll fetches the matches asynchronously. The result is
 * sent as JSON with status 200 OK, and a failed future is forwarded to routingContext.fail.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.handler;

import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPublicApiHandler;
import io.arenadata.adbm.core.api.pub.logical.backup.factory.LogicalBackupsCriteriaFactory;
import io.arenadata.adbm.core.api.pub.logical.backup.service.GetLogicalBackupService;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import java.beans.ConstructorProperties;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"factory", "service"})))
public class GetLogicalBackupsHandler extends LogicalBackupPublicApiHandler {
    private final LogicalBackupsCriteriaFactory factory;
    private final GetLogicalBackupService service;

    @Override
    public String getOperationId() {
        return "getLogicalBackups";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // If factory.create throws, the exception is raised synchronously from handle before any
        // future exists, so it never reaches onFailure.
        service.getAll(factory.create(routingContext))
                .onSuccess(r -> {
                    routingContext.response().setStatusCode(HttpResponseStatus.OK.code());
                    routingContext.json(r);
                })
                .onFailure(routingContext::fail);
    }
}
