/*
 * Handles the "postBackupStorageLimits" operation. It builds a context that holds both the limits
 * body and the "backupStorageId" path id, then checks the limits before saving. A validation
 * failure fails the routing context and returns, so nothing is saved. A successful save ends the
 * response with 201 and an empty body, and a service failure goes to the routing context.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.service.ApiBackupStorageService;
import io.arenadata.adbm.core.ui.model.StorageStateStatusLimitsDto;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.val;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"apiRequestContextFactory", "apiBackupStorageService"})))
public class PostBackupStorageLimits extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final ApiBackupStorageService apiBackupStorageService;

    @Override
    public String getOperationId() {
        return "postBackupStorageLimits";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        val context = apiRequestContextFactory.createPojoWithIdContext(routingContext,
                StorageStateStatusLimitsDto.class,
                "backupStorageId");
        val validationErrors = validateRequest(context.getRequest());
        if (validationErrors.isPresent()) {
            routingContext.fail(validationErrors.get());
            return;
        }
        apiBackupStorageService.saveBackupStorageStatusLimits(context)
                .onSuccess(result -> routingContext.response().setStatusCode(201).end())
                .onFailure(routingContext::fail);
    }

    private Optional<Exception> validateRequest(StorageStateStatusLimitsDto request) {
        // The null check has to come before the comparison below, which unboxes both values and
        // would otherwise throw on a missing limit.
        if (request.getCritical() == null || request.getAlmostFull() == null) {
            return Optional.of(new IllegalArgumentException("Limits must not be null."));
        }
        // The rule is strict: critical 90 with almost-full 80 is accepted, while 80 with 80, or a
        // critical value below almost-full, is rejected.
        boolean isLimitValid = request.getCritical() > request.getAlmostFull();
        if (!isLimitValid) {
            return Optional.of(new IllegalArgumentException("'Critical' limit must be bigger than 'Almost Full' limit"));
        }
        return Optional.empty();
    }
}
