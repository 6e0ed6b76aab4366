/*
 * Collects the verify-storages-access replies from every agent, maps each JSON body to a
 * VerifyStoragesAccessResponse, and folds them into one response with a single result per storage
 * id. The merged response is stored in the VERIFY_STORAGES_ACCESS_RESPONSE exchange property,
 * where the step that picks backup configurations with reachable storage reads it.
 * getNewActionParam tags this step's action as CREATE_VERIFY_STORAGE_INFO_FROM_AGENT_RESPONSE.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResponse;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResult;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("createVerifyStorageInfoFromAgentResponseProcessor")
public class CreateVerifyStorageInfoFromAgentResponseProcessor extends SimpleActionProcessor {

    /**
     * Supplies the translated text for the exception raised when no agent reply is present.
     */
    private final MessageProvider messageProvider;

    public CreateVerifyStorageInfoFromAgentResponseProcessor(ActionService actionService,
                                                             ActionFactory actionFactory,
                                                             AggregationRepository aggregationRepository,
                                                             CamelContext camelContext,
                                                             MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Only the values of the agent response map are used, so the map keys play no part in the
        // merge.
        AgentResponseResult responseResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);

        // reduce folds pairwise into the first response and mutates it. With a single agent, that
        // response is returned untouched, so duplicate storage ids within one reply are not
        // merged. With no agents, the Optional is empty and orElseThrow raises
        // IllegalArgumentException.
        VerifyStoragesAccessResponse result = responseResult.getAgentResponseMap().values().stream()
                .map(AgentResponse::getJsonBody)
                .map(json -> json.mapTo(VerifyStoragesAccessResponse.class))
                .reduce((r1, r2) -> {
                    // merge results of all agents by storage id
                    r1.setResults(Stream.concat(r1.getResults().stream(), r2.getResults().stream())
                            .collect(Collectors.toMap(
                                    VerifyStoragesAccessResult::getStorageId,
                                    Function.identity(),
                                    (vsr1, vsr2) -> {
                                        // Failure messages take priority. If both results failed,
                                        // their messages are joined with a newline. If only one
                                        // failed, its message is kept. If both succeeded, the
                                        // second message is kept. Example: agent A reports storage
                                        // 7 failed with "timeout" and agent B reports storage 7
                                        // succeeded, so the merged entry keeps "timeout" and the
                                        // next line marks it failed.
                                        vsr1.setMessage(!vsr1.isSuccess() && !vsr2.isSuccess()
                                                ? vsr1.getMessage() + "\n" + vsr2.getMessage()
                                                : !vsr1.isSuccess()
                                                ? vsr1.getMessage()
                                                : vsr2.getMessage());
                                        // Because every fold ANDs the flags, a storage counts as
                                        // accessible only when each agent that reported it
                                        // succeeded.
                                        vsr1.setSuccess(vsr1.isSuccess() && vsr2.isSuccess());
                                        return vsr1;
                                    }))
                            .values()
                            .stream().toList());
                    return r1;
                })
                .orElseThrow(() -> new IllegalArgumentException(
                        messageProvider.get(TranslatedMessage.NO_VERIFY_STORAGE_RESPONSE)));

        exchangeProcessor.setProperty(RouteDataAttribute.VERIFY_STORAGES_ACCESS_RESPONSE, result);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_VERIFY_STORAGE_INFO_FROM_AGENT_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }
}
