/*
 * Builds the creation parameters for the action of type ADPG_START_PHYSICAL_BACKUP. All other
 * processing is inherited from EmptyBodyActionProcessor, and this class holds no state.
 */
package io.arenadata.adbm.core.camel.adpg.backup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("adpgStartPhysicalBackupProcessor")
public class AdpgStartPhysicalBackupProcessor extends EmptyBodyActionProcessor {
    public AdpgStartPhysicalBackupProcessor(ActionService actionService,
                                            ActionFactory actionFactory,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * The action is linked to previousAction and becomes a child only when asChildAction is true.
     * hasChildren(true) marks it as a parent of further actions, the same as the restore-point and
     * start-backup steps.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_START_PHYSICAL_BACKUP)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
