/*
 * Returns the report of a logical backup. It uses the same request-context factory and service
 * type as the single-backup lookup, but calls getReport instead of getByName. The result is sent
 * as JSON with status 200 OK, and a failed future is forwarded to routingContext.fail.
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
public class GetLogicalBackupReportHandler extends LogicalBackupPublicApiHandler {
    // Both collaborators come in through the Lombok-generated constructor, whose
    // ConstructorProperties names match these field names.
    private final LogicalBackupRequestContextFactory requestFactory;
    private final GetLogicalBackupService service;

    @Override
    public String getOperationId() {
        return "getLogicalBackupReport";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        service.getReport(requestFactory.create(routingContext))
                .onSuccess(r -> {
                    // This must come before json(), which ends the response.
                    routingContext.response().setStatusCode(HttpResponseStatus.OK.code());
                    routingContext.json(r);
                })
                .onFailure(routingContext::fail);
    }

}
