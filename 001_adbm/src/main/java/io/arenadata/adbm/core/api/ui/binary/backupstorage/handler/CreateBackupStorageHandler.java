/*
 * Handles the "createBackupStorage" operation. It builds a typed request context from the routing
 * context, checks the storage path, and only then passes the context to the backup storage
 * service. A validation failure fails the routing context and returns early, so the service is
 * never called. A successful creation responds 201 with the result as JSON, and a service failure
 * is passed to the routing context's failure handling.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.service.ApiBackupStorageService;
import io.arenadata.adbm.core.ui.model.CreateBackupStorageRequestDto;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"apiBackupStorageService", "apiRequestContextFactory"})))
public class CreateBackupStorageHandler extends BinaryBackupUiApiHandler {
    private final ApiBackupStorageService apiBackupStorageService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "createBackupStorage";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        val context = apiRequestContextFactory.createPojoContext(routingContext, CreateBackupStorageRequestDto.class);
        val validationErrors = validateRequest(context.getRequest());
        if (validationErrors.isPresent()) {
            // The return is needed so that a rejected request does not go on to create storage.
            routingContext.fail(validationErrors.get());
            return;
        }
        apiBackupStorageService.createBackupStorage(context)
                .onSuccess(result -> {
                    // The status code is set before `json` writes the body, because the response
                    // is sent once the body is written.
                    routingContext.response().setStatusCode(201);
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }

    private Optional<Exception> validateRequest(CreateBackupStorageRequestDto request) {
        // The path must be non-blank and start with '/'. For example, "/backups" passes, while
        // "backups", "" and "   " are rejected.
        if (!StringUtils.isBlank(request.getPath()) && request.getPath().startsWith("/")) {
            return Optional.empty();
        }
        return Optional.of(new IllegalArgumentException("Backup storage path should begin with the slash('/')"));
    }
}
