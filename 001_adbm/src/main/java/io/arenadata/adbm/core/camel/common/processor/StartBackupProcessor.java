/*
 * Opens the START_BACKUP action that parents a backup run. It supplies only the action parameters
 * and leaves exchange handling to EmptyBodyActionProcessor. Marking it hasChildren lets the
 * actions that later route steps create nest under it.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * The bean name lets routes refer to this processor directly.
 */
@Component("startBackupProcessor")
public class StartBackupProcessor extends EmptyBodyActionProcessor {

    public StartBackupProcessor(ActionService actionService,
                                ActionFactory actionFactory,
                                AggregationRepository aggregationRepository,
                                CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.START_BACKUP)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
