/*
 * Gathers the physical backup info reported by agents. It reads AGENT_RESPONSE_RESULT from the
 * headers and maps each agent's JSON body to a BackupInfoResponse. The list is wrapped in
 * BackupInfo and stored as the PHYSICAL_BACKUP_INFO route property for use by other steps. The
 * surrounding action is typed CREATE_BACKUP_INFO_FROM_AGENT_RESPONSE.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.response.BackupInfoResponse;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupInfo;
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

@Component("createBackupInfoFromAgentResponseProcessor")
public class CreateBackupInfoFromAgentResponseProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CreateBackupInfoFromAgentResponseProcessor.class);

    protected CreateBackupInfoFromAgentResponseProcessor(final ActionService actionService,
                                                         final ActionFactory actionFactory,
                                                         final AggregationRepository aggregationRepository,
                                                         final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AgentResponseResult responseResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        List<BackupInfoResponse> backupInfoResponses = getBackupInfoFromAgentResponses(responseResult);
        // Replaces any PHYSICAL_BACKUP_INFO value already on the exchange with the info from this
        // round of agent responses.
        exchangeProcessor.setProperty(RouteDataAttribute.PHYSICAL_BACKUP_INFO, new BackupInfo(backupInfoResponses));
    }

    /**
     * Yields one entry per agent response that has a body; replies without a JSON body are dropped
     * silently. For example, four agents with one empty reply give three entries, and an empty
     * response map gives an empty list. Order follows the iteration order of the map's values, and
     * every body must map onto BackupInfoResponse.
     */
    private List<BackupInfoResponse> getBackupInfoFromAgentResponses(AgentResponseResult response) {
        return response.getAgentResponseMap().values().stream()
                .map(AgentResponse::getJsonBody)
                .filter(Objects::nonNull)
                .map(json -> json.mapTo(BackupInfoResponse.class))
                .collect(Collectors.toList());
    }

    /**
     * Registers the step as CREATE_BACKUP_INFO_FROM_AGENT_RESPONSE, linked to previousAction and
     * created as a child when asChildAction is true.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_BACKUP_INFO_FROM_AGENT_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }
}
