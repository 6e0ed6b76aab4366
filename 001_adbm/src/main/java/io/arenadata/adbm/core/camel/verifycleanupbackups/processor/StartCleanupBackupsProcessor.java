/*
 * A named Camel processor bean for the cleanup step of the verify-then-cleanup chain. The
 * inherited base class does the work on the exchange, and this class only supplies the parameters
 * for the new CLEANUP_BACKUP action. The new action is linked to the action that came before it
 * and is flagged as having children, which fits the route sending it on as a child request.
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

@Component("startCleanupBackupsProcessor")
public class StartCleanupBackupsProcessor extends EmptyBodyActionProcessor {
    public StartCleanupBackupsProcessor(ActionService actionService,
                                        ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * The previous action and the asChildAction flag are passed through unchanged from the caller;
     * only the type and the hasChildren flag are fixed here.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CLEANUP_BACKUP)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
