/*
 * Serves the postSchedule operation. It parses the request body into a CreateScheduleDto context
 * and runs the validator. Only when the validator returns no error text does it save the schedule,
 * replying 201 with the saved result as JSON. Otherwise it fails the request with a 400 error.
 */
package io.arenadata.adbm.core.api.ui.binary.schedule.handler;

import com.google.common.base.Strings;

import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.schedule.service.ApiScheduleService;
import io.arenadata.adbm.core.api.ui.binary.schedule.validator.CreateScheduleRequestValidator;
import io.arenadata.adbm.core.ui.model.CreateScheduleDto;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"service", "apiRequestContextFactory", "createScheduleRequestValidator"})))
public class PostScheduleHandler extends BinaryBackupUiApiHandler {
    private final ApiScheduleService service;
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final CreateScheduleRequestValidator createScheduleRequestValidator;

    @Override
    public String getOperationId() {
        return "postSchedule";
    }

    @Override
    public void handle(RoutingContext rc) {
        val context = apiRequestContextFactory.create(rc, CreateScheduleDto.class);
        // The validator reports all problems as one string; a null or empty string means the
        // request is valid.
        val errors = createScheduleRequestValidator.getErrors(context);
        if (Strings.isNullOrEmpty(errors)) {
            // Any failure from the save is passed to rc.fail, so the router's failure handling
            // produces the response.
            service.saveSchedule(context)
                    .onSuccess(response -> {
                        rc.response().setStatusCode(201);
                        rc.json(response);
                    })
                    .onFailure(rc::fail);
        } else {
            // On invalid input the service is never called. The request fails with a 400
            // AdbmException whose message is the validator's text.
            rc.fail(AdbmException.create(400, errors));
        }
    }

}
