/*
 * A named Camel processor bean that starts the verification step of the verify-then-cleanup chain.
 * The inherited base class handles the exchange, and this class only supplies the parameters for a
 * VERIFY_BACKUPS action. That action is linked to the previous action and is marked as having
 * children, because the route dispatches it as a child request.
 */
package io.arenadata.adbm.core.camel.verifycleanupbackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("startVerificationBackupsProcessor")
public class StartVerificationBackupsProcessor extends EmptyBodyActionProcessor {
    public StartVerificationBackupsProcessor(ActionService actionService,
                                             ActionFactory actionFactory,
                                             AggregationRepository aggregationRepository,
                                             CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * The type is the only value that differs from the cleanup processor; the previous action and
     * the asChildAction flag come straight from the caller.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_BACKUPS)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
