/*
 * Handles the update of one backup storage over the UI binary API. It builds a request context
 * through the context factory from the routing context, the body class and the name
 * backupStorageId, then checks the optional path field. It then hands the whole wrapper to
 * ApiBackupStorageService and answers with the updated details as JSON. A failed check or a failed
 * service future is passed to routingContext.fail, and no response is written by this handler in
 * those cases.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.handler;

import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiRequestContextWrapper;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.service.ApiBackupStorageService;
import io.arenadata.adbm.core.ui.model.BackupStorageDetailsDto;
import io.arenadata.adbm.core.ui.model.UpdateBackupStorageRequestDto;
import io.vertx.ext.web.RoutingContext;

import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class UpdateBackupStorageHandler extends BinaryBackupUiApiHandler {

    private final ApiBackupStorageService apiBackupStorageService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "updateBackupStorage";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The context is built first, so validation works on the parsed body rather than on the
        // raw routing context.
        final ApiRequestContextWrapper<UpdateBackupStorageRequestDto, ApiPojoIdRequestContext<UpdateBackupStorageRequestDto>> request = createContext(routingContext);
        final Optional<Exception> validationErrors = validateRequest(request.getContext().getRequest());
        // A rejected request fails the routing context and returns before the service is called,
        // so nothing is updated.
        if (validationErrors.isPresent()) {
            routingContext.fail(validationErrors.get());
            return;
        }

        // The service call is asynchronous; exactly one of the success or failure callbacks ends
        // the request.
        apiBackupStorageService.updateBackupStorage(request)
                .onSuccess((BackupStorageDetailsDto result) -> {
                    // The status must be set before json(), because json() writes the body and
                    // ends the response.
                    routingContext.response().setStatusCode(200);
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }

    /**
     * Wraps the body as UpdateBackupStorageRequestDto and passes the name backupStorageId to the
     * factory along with the routing context.
     */
    public ApiRequestContextWrapper<UpdateBackupStorageRequestDto, ApiPojoIdRequestContext<UpdateBackupStorageRequestDto>> createContext(RoutingContext routingContext) {
        return apiRequestContextFactory.createPojoRequestContextWrapper(routingContext, UpdateBackupStorageRequestDto.class, "backupStorageId");
    }

    private Optional<Exception> validateRequest(UpdateBackupStorageRequestDto request) {
        // Path is optional: null passes, and a non-null path must be non-blank and start with '/'.
        // Examples: "/backups" passes, "backups" fails, "" and "   " fail as blank, and " /x"
        // fails because its first character is a space.
        if (request.getPath() != null && (StringUtils.isBlank(request.getPath()) || !request.getPath().startsWith("/"))) {
            return Optional.of(new IllegalArgumentException("Backup storage path should begin with the slash('/')"));
        }

        return Optional.empty();
    }

}
