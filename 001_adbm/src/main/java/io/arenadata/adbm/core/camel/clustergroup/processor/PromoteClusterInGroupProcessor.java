/*
 * Route step that turns archive mode on for the exchange and registers its work as a
 * PROMOTE_NEW_GROUP_LEADER action that owns child actions. Both methods override hooks of
 * EmptyBodyActionProcessor. process works on the exchange wrapper it is given, and
 * getNewActionParam describes the action record to create, linked to a previous action.
 */
package io.arenadata.adbm.core.camel.clustergroup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class PromoteClusterInGroupProcessor extends EmptyBodyActionProcessor {

    public PromoteClusterInGroupProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Only the ARCHIVE_MODE header changes; body and properties stay as they are, so later
        // steps that read this header see archive mode on.
        exchangeProcessor.setHeader(HeaderAttribute.ARCHIVE_MODE, ArchiveMode.on);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.PROMOTE_NEW_GROUP_LEADER)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
