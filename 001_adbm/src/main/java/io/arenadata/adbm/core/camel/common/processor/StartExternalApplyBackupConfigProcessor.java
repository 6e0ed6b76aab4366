/*
 * Starts applying a backup configuration on an external cluster, recording an APPLY_BACKUP_CONFIG
 * action that has children. It works with two exchanges, the parent exchange and the one for the
 * external cluster. It copies two headers and three properties from the parent to the child, so
 * the child route sees the same archive mode, restart flag, timeline, new config and config id.
 * The exchange plumbing comes from ExternalClusterActionProcessor.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class StartExternalApplyBackupConfigProcessor extends ExternalClusterActionProcessor {

    public StartExternalApplyBackupConfigProcessor(ActionService actionService,
                                                   ActionFactory actionFactory,
                                                   AggregationRepository aggregationRepository,
                                                   CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor parentExchangeProcessor, ExchangeProcessor exchangeProcessor) {
        // Both the archive mode and the restart decision travel as headers.
        copyHeaders(parentExchangeProcessor, exchangeProcessor,
                HeaderAttribute.ARCHIVE_MODE, HeaderAttribute.IS_NEED_ADB_CLUSTER_RESTART);
        // The timeline and both backup config values travel as properties.
        copyProperties(parentExchangeProcessor, exchangeProcessor,
                RouteDataAttribute.TIMELINE_ID, RouteDataAttribute.NEW_BACKUP_CONFIG, RouteDataAttribute.BACKUP_CONFIG_ID);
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
