/*
 * Supplies the action parameters for an ADPG_VERIFY_AND_CLEANUP_BACKUPS action. The inherited
 * empty-body action processor handles the exchange, and this subclass only describes the action to
 * be created.
 */
package io.arenadata.adbm.core.camel.adpg.verifycleanupbackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgStartVerifyCleanupProcessor extends EmptyBodyActionProcessor {

    public AdpgStartVerifyCleanupProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_VERIFY_AND_CLEANUP_BACKUPS)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
