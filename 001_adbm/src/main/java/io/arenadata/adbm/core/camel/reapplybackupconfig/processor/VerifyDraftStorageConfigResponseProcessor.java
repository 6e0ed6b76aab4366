/*
 * Reduces the agents' answers to the draft-storage verify call into one boolean header. process
 * reads the response map from the AGENT_RESPONSE_RESULT header and decodes each JSON body as
 * VerifyStoragesAccessResponse. It then ANDs the success flags of all results from all responses
 * and writes the outcome to IS_DRAFT_CONFIG_VERIFY_SUCCESS.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResponse;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResult;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class VerifyDraftStorageConfigResponseProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(VerifyDraftStorageConfigResponseProcessor.class);
    private final MessageProvider messageProvider;

    public VerifyDraftStorageConfigResponseProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext, MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AgentResponseResult responseResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);

        // Two responses with results [true, true] and [false] give false; the header is true only
        // when every single result is true. reduce does not stop at the first false, so every body
        // is still decoded.
        Boolean verifyStoragesAccessResult = responseResult.getAgentResponseMap().values().stream()
                .map(AgentResponse::getJsonBody)
                .map(json -> json.mapTo(VerifyStoragesAccessResponse.class))
                .flatMap(res -> res.getResults().stream())
                .map(VerifyStoragesAccessResult::isSuccess)
                .reduce(Boolean::logicalAnd)
                .orElseThrow(() -> new IllegalArgumentException(messageProvider.get(TranslatedMessage.NO_VERIFY_STORAGE_RESPONSE)));
        log.debug("Temporary storage verify result: {}", verifyStoragesAccessResult);
        // A false result is stored in the header, not thrown, so this step itself does not fail on
        // it.
        exchangeProcessor.setHeader(HeaderAttribute.IS_DRAFT_CONFIG_VERIFY_SUCCESS, verifyStoragesAccessResult);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Tags the recorded action as VERIFY_DRAFT_STORAGE_CONFIG_RESPONSE_PROCESS.
        return CreateActionParam.builder().previousAction(previousAction).type(ActionType.VERIFY_DRAFT_STORAGE_CONFIG_RESPONSE_PROCESS).asChildAction(asChildAction).build();
    }
}
