/*
 * Interprets the agents' replies to the start-backup request and copies gpbackup details onto the
 * shared backup entity. It needs the AGENT_RESPONSE_RESULT header and reads the
 * AGENT_REQUEST_PROCESSING_RESULT header. It sets ROUTE_OPERATION_RESULT to SUCCESS or FAILURE
 * accordingly. On success the fields are filled from the responses; on failure they are filled
 * only when every agent sent a body. Nothing is saved here: the finish and error processors update
 * the entity taken from the same NEW_LOGICAL_BACKUP property.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.response.GpbackupInfo;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.utils.BackupUtil;

import java.time.LocalDateTime;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("logicalBackupAgentResponseProcessor")
public class LogicalBackupAgentResponseProcessor extends SimpleActionProcessor {

    /**
     * Needs only the base collaborators, since it neither reads nor writes the database.
     */
    public LogicalBackupAgentResponseProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // A missing response result aborts the step with an IllegalStateException before any
        // header is set.
        AgentResponseResult agentResponseResult = exchangeProcessor.<AgentResponseResult>getNullableHeader(HeaderAttribute.AGENT_RESPONSE_RESULT)
                .orElseThrow(() -> new IllegalStateException("Failed to get agent response result"));
        AgentRequestProcessingResult requestProcessingResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT);
        LogicalBackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP);

        // Any value other than SUCCESS, null included, takes the failure branch.
        if (requestProcessingResult == AgentRequestProcessingResult.SUCCESS) {
            this.initBackupFields(agentResponseResult, backup);
            exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name());
        } else {
            //every agent returned a response body
            if (agentResponseResult.getAgentResponseMap().values().stream()
                    .noneMatch(agentResponse -> agentResponse.getJsonBody() == null)) {
                this.initBackupFields(agentResponseResult, backup);
            }
            // The route is marked FAILURE even when backup fields were filled, so a failed backup
            // can still carry its name and report.
            exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.FAILURE.name());
        }
    }

    /**
     * Fills fields only when the info has a backup name, because the start time is parsed from
     * that name with LOGICAL_BACKUP_DATE_TIME_FORMATTER. A name that the formatter cannot parse
     * makes the step throw. Without a name, none of the four fields is set, including version and
     * report.
     */
    private void initBackupFields(AgentResponseResult agentResponseResult, LogicalBackupEntity backup) {
        GpbackupInfo gpbackupInfo = this.getGpbackupInfoFromAgentResponses(agentResponseResult);
        if (gpbackupInfo.getBackupName() != null) {
            LocalDateTime startTime = LocalDateTime.from(BackupUtil.LOGICAL_BACKUP_DATE_TIME_FORMATTER.parse(gpbackupInfo.getBackupName()));
            backup.setStartTime(startTime);
            backup.setName(gpbackupInfo.getBackupName());
            backup.setVersion(gpbackupInfo.getVersion());
            backup.setReport(gpbackupInfo.getReport());
        }
    }

    /**
     * Takes the first non-null JSON body in the map's iteration order and ignores the other
     * agents' bodies. Vert.x JsonObject.mapTo converts that body to GpbackupInfo. If every body is
     * null or the map is empty, it throws IllegalArgumentException.
     */
    private GpbackupInfo getGpbackupInfoFromAgentResponses(AgentResponseResult response) {
        return response.getAgentResponseMap().values().stream()
                .map(AgentResponse::getJsonBody)
                .filter(Objects::nonNull)
                .findFirst()
                .map(json -> json.mapTo(GpbackupInfo.class))
                .orElseThrow(() -> new IllegalArgumentException("Failed to get gpbackup info from agent responses"));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // previousAction and asChildAction pass through; the type identifies the agent-response
        // step.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.LOGICAL_BACKUP_AGENT_RESPONSE_PROCESSOR)
                .asChildAction(asChildAction)
                .build();
    }
}
