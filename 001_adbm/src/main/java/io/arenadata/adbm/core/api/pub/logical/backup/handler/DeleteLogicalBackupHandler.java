/*
 * Handles the logical backup deletion operation. A dedicated request-context factory builds the
 * service input from the routing context, and DeleteLogicalBackupService runs it asynchronously.
 * The result goes back as JSON with status 200 OK, and a failed future goes to routingContext.fail
 * for the router's failure handling.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.handler;

import io.arenadata.adbm.core.api.pub.logical.LogicalBackupPublicApiHandler;
import io.arenadata.adbm.core.api.pub.logical.backup.factory.DeleteLogicalBackupRequestContextFactory;
import io.arenadata.adbm.core.api.pub.logical.backup.service.DeleteLogicalBackupService;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import java.beans.ConstructorProperties;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"factory", "service"})))
public class DeleteLogicalBackupHandler extends LogicalBackupPublicApiHandler {
    private final DeleteLogicalBackupRequestContextFactory factory;
    private final DeleteLogicalBackupService service;

    @Override
    public String getOperationId() {
        return "deleteLogicalBackup";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        service.execute(factory.create(routingContext))
                .onSuccess(r -> {
                    // This is set before json(), since json() writes and ends the response.
                    routingContext.response().setStatusCode(HttpResponseStatus.OK.code());
                    routingContext.json(r);
                })
                .onFailure(routingContext::fail);
    }

}
