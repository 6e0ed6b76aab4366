/*
 * Turns the agents' replies to a verify-backup request into a list of VerifyBackupResultResponse
 * objects. The list is wrapped in VerifyBackupInfo and stored in the VERIFY_BACKUP_INFO exchange
 * property. The replies are read from the AGENT_RESPONSE_RESULT header, which must be set before
 * this step runs. The step's action is tagged VERIFY_BACKUP_GET_RESPONSE.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.response.VerifyBackupResultResponse;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.VerifyBackupInfo;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("verifyBackupGetResponseProcessor")
public class VerifyBackupGetResponseProcessor extends SimpleActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(VerifyBackupGetResponseProcessor.class);

    protected VerifyBackupGetResponseProcessor(final ActionService actionService,
                                               final ActionFactory actionFactory,
                                               final AggregationRepository aggregationRepository,
                                               final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        final var response = (AgentResponseResult) exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        var verifyBackupResultResponseList = getVerifyBackupResponses(response);

        // The list is stored even when it is empty; this step does not treat missing replies as an
        // error.
        exchangeProcessor.setProperty(RouteDataAttribute.VERIFY_BACKUP_INFO,
                new VerifyBackupInfo(verifyBackupResultResponseList));
    }

    /**
     * Replies are taken in the map's value order. Agents whose reply has no JSON body are skipped,
     * so the list can be shorter than the number of agents, or empty. No merging is done, so each
     * remaining agent contributes exactly one entry. A body that cannot be mapped makes mapTo
     * throw, which fails the step.
     */
    private List<VerifyBackupResultResponse> getVerifyBackupResponses(final AgentResponseResult response) {
        return response.getAgentResponseMap().values().stream()
                .map(AgentResponse::getJsonBody)
                .filter(Objects::nonNull)
                .map(json -> json.mapTo(VerifyBackupResultResponse.class))
                .collect(Collectors.toList());
    }


    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_BACKUP_GET_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }
}
