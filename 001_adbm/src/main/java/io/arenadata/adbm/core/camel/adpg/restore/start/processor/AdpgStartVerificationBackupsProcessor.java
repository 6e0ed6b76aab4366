/*
 * Supplies the parameters for the action recorded when backup verification starts during an ADPG
 * restore, and hands its four dependencies unchanged to EmptyBodyActionProcessor.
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
public class AdpgStartVerificationBackupsProcessor extends EmptyBodyActionProcessor {
    public AdpgStartVerificationBackupsProcessor(ActionService actionService,
                                                 ActionFactory actionFactory,
                                                 AggregationRepository aggregationRepository,
                                                 CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * Builds the ADPG_VERIFY_BACKUPS action, linked to the previous action and made a child when
     * asChildAction is true; hasChildren(true) flags this action as one that later steps attach
     * child actions to.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_VERIFY_BACKUPS)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
