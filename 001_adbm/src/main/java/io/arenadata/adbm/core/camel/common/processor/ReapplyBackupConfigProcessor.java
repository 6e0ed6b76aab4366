/*
 * Records a REAPPLY_BACKUP_CONFIG action in a route and does no work of its own on the exchange.
 * Its only job is to say which action type to create. Everything else in the step comes from
 * EmptyBodyActionProcessor. Unlike the Start processors in this package, it does not mark the new
 * action as having children.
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

@Component
public class ReapplyBackupConfigProcessor extends EmptyBodyActionProcessor {

    public ReapplyBackupConfigProcessor(ActionService actionService,
                                        ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.REAPPLY_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
