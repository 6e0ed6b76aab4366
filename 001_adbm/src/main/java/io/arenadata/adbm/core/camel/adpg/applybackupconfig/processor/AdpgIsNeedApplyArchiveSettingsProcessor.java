/*
 * Makes sure the archive-settings flag header always holds a Boolean before later route steps read
 * it, and describes this step's action record. process sets the header to true when it is absent
 * and writes it back. getNewActionParam builds the creation parameters for an
 * ADPG_IS_NEED_APPLY_ARCHIVE_SETTINGS action linked to the previous action.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgIsNeedApplyArchiveSettingsProcessor extends SimpleActionProcessor {

    public AdpgIsNeedApplyArchiveSettingsProcessor(ActionService actionService,
                                                   ActionFactory actionFactory,
                                                   AggregationRepository aggregationRepository,
                                                   CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // An absent header is read as TRUE, while an explicit true or false passes through
        // unchanged.
        Boolean isNeeded = exchangeProcessor.getNullableHeader(HeaderAttribute.IS_NEED_TO_APPLY_ARCHIVE_SETTINGS)
          .orElse(Boolean.TRUE);
        // Writing the value back means later steps see a non-null Boolean instead of a missing
        // header.
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_TO_APPLY_ARCHIVE_SETTINGS, isNeeded);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
          .previousAction(previousAction)
          .type(ActionType.ADPG_IS_NEED_APPLY_ARCHIVE_SETTINGS)
          .asChildAction(asChildAction)
          .build();
    }
}
