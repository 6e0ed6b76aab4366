/*
 * Copies a restore id from the route data onto the stream record and onto the stream details
 * carried by the exchange. process loads the persisted StreamEntity by the id of the
 * STREAM_DETAILS property, sets the restore id, and saves it through StreamService. It then sets
 * the same id on the exchange's StreamDetailsEntity so both agree. In the copy route this step
 * runs right after createRestoreEntityProcessor.
 */
package io.arenadata.adbm.core.camel.dr.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.StreamService;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UpdateRestoreIdStreamEntityProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(UpdateRestoreIdStreamEntityProcessor.class);

    private final StreamService streamService;

    protected UpdateRestoreIdStreamEntityProcessor(final ActionService actionService,
                                                   final ActionFactory actionFactory,
                                                   final StreamService streamService,
                                                   final AggregationRepository aggregationRepository,
                                                   final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.streamService = streamService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        // RESTORE_ID must already be present in the route data, since intValue() is called on it
        // directly.
        int restoreId = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID).intValue();
        // The entity is reloaded by id, not rebuilt from the details object, so setRestoreId is
        // the only change this step makes before saving it.
        StreamEntity streamEntity = streamService.get(streamDetails.getId());
        streamEntity.setRestoreId(restoreId);
        streamService.save(streamEntity);
        // This runs only after save returns, so if saving throws, the details in the exchange keep
        // their old restore id.
        streamDetails.setRestoreId(restoreId);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // No hasChildren flag is set, so the action is built with the builder's default for it.
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.DR_UPDATE_RESTORE_ID_STREAM_ENTITY)
                .asChildAction(asChildAction)
                .build();
    }
}
