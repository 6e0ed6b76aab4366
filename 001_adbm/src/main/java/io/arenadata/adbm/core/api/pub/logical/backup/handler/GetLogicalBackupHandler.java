/*
 * Returns one logical backup by name. LogicalBackupRequestContextFactory derives the request
 * context from the routing context, and GetLogicalBackupService.getByName resolves it
 * asynchronously. The result is sent as JSON with status 200 OK, and a failed future is forwarded
 * to routingContext.fail.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.handler;

import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPublicApiHandler;
import io.arenadata.adbm.core.api.pub.logical.backup.factory.LogicalBackupRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.backup.service.GetLogicalBackupService;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import java.beans.ConstructorProperties;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"requestFactory", "service"})))
public class GetLogicalBackupHandler extends LogicalBackupPublicApiHandler {
    private final LogicalBackupRequestContextFactory requestFactory;
    private final GetLogicalBackupService service;

    @Override
    public String getOperationId() {
        return "getLogicalBackup";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        service.getByName(requestFactory.create(routingContext))
                .onSuccess(r -> {
                    // The status has to be set ahead of json(), because json() completes the
                    // response and later changes are not sent.
                    routingContext.response().setStatusCode(HttpResponseStatus.OK.code());
                    routingContext.json(r);
                })
                .onFailure(routingContext::fail);
    }
}
