/*
 * Checks the agent responses to a storage-verification request and fails the step when any check
 * failed. process takes the JSON body of every response in the AGENT_RESPONSE_RESULT header and
 * maps each to VerifyStoragesAccessResponse. It flattens all their results into one stream and
 * folds it into a single result: success is the AND of all results, and the message is assembled
 * from the failure messages. No results at all raises IllegalArgumentException with a translated
 * message, and a combined failure raises IllegalStateException. getNewActionParam supplies the
 * action parameters for this step.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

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

import java.text.MessageFormat;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("verifyStorageResponseProcessor")
public class VerifyStorageResponseProcessor extends SimpleActionProcessor {
    private final MessageProvider messageProvider;

    public VerifyStorageResponseProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext,
                                          final MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        AgentResponseResult responseResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // Results from every responding host are merged into one stream, so a failure reported by
        // any host makes the combined result fail.
        VerifyStoragesAccessResult verifyStoragesAccessResult = responseResult.getAgentResponseMap().values().stream()
                .map(AgentResponse::getJsonBody)
                .map(json -> json.mapTo(VerifyStoragesAccessResponse.class))
                .flatMap(vsr -> vsr.getResults().stream())
                .reduce((accumulated, next) -> {
                    accumulated.setSuccess(accumulated.isSuccess() && next.isSuccess());
                    // The condition reads the success value already combined on the line above.
                    // Trace with results fail "x", ok "y", fail "z": after the second result the
                    // message is "x"; after the third both sides have failed, so it becomes
                    // "x\nz". When all results succeed, the last one's message is kept.
                    accumulated.setMessage(!accumulated.isSuccess() && !next.isSuccess() ?
                            accumulated.getMessage() + "\n" + next.getMessage() :
                            !accumulated.isSuccess() ? accumulated.getMessage() : next.getMessage()
                    );
                    return accumulated;
                })
                .orElseThrow(() -> new IllegalArgumentException(
                        messageProvider.get(TranslatedMessage.NO_VERIFY_STORAGE_RESPONSE))
                );

        // The combined message goes into the exception, for example "Invalid storage: x\nz" for
        // the trace above.
        if (!verifyStoragesAccessResult.isSuccess()) {
            throw new IllegalStateException(MessageFormat.format("Invalid storage: {0}", verifyStoragesAccessResult.getMessage()));
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_VERIFY_STORAGE_RESPONSE_PROCESS)
                .asChildAction(asChildAction)
                .build();
    }
}
