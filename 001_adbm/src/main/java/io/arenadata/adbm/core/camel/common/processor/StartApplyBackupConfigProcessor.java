/*
 * Opens an APPLY_BACKUP_CONFIG action for the current cluster. It supplies only the parameters for
 * the new action and leaves exchange handling to EmptyBodyActionProcessor. The action is flagged
 * hasChildren, so the actions that later route steps create attach to it as their parent. The same
 * action type is also created by StartExternalApplyBackupConfigProcessor for external clusters.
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

@Component("startApplyBackupConfigProcessor")
public class StartApplyBackupConfigProcessor extends EmptyBodyActionProcessor {

    public StartApplyBackupConfigProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }

}
