/*
 * Opens the apply-backup-config action as a parent step. Through EmptyBodyActionProcessor it adds
 * no request body of its own. It only defines the action it records: type
 * ADPG_APPLY_BACKUP_CONFIG, flagged with hasChildren. The finish step later closes this action
 * through PARENT_ACTION_FINISH_STATUS.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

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
public class AdpgApplyBackupConfigProcessor extends EmptyBodyActionProcessor {

    public AdpgApplyBackupConfigProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_APPLY_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
