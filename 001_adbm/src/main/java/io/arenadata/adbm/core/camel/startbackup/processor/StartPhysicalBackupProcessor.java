/*
 * Processor for the first step of the start-backup workflow, built on EmptyBodyActionProcessor. It
 * only defines how its action is created: a START_PHYSICAL_BACKUP action linked to the previous
 * action. It also carries the child-action flag given by the caller. Unlike the other processors
 * in this workflow, it marks the new action as having children.
 */
package io.arenadata.adbm.core.camel.startbackup.processor;

import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.common.model.action.ActionType.START_PHYSICAL_BACKUP;

@Component("startPhysicalBackupProcessor")
public class StartPhysicalBackupProcessor extends EmptyBodyActionProcessor {

    public StartPhysicalBackupProcessor(ActionService actionService, ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(START_PHYSICAL_BACKUP)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
