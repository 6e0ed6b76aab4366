/*
 * Opens the parent action for the common ADPG restore-backup stage. It adds no processing of its
 * own and only defines the action that the stage's child actions sit under.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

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
public class AdpgStartRestoreBackupProcessor extends EmptyBodyActionProcessor {

    public AdpgStartRestoreBackupProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * hasChildren(true) marks the ADPG_COMMON_RESTORE_BACKUP action as one that has child actions.
     * The other restore steps here build their params without it.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_COMMON_RESTORE_BACKUP)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }

}
