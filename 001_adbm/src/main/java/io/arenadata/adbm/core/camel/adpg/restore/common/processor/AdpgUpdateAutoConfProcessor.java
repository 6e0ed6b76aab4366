/*
 * Builds and dispatches a bash command that updates auto configuration on mirror segments during
 * an ADPG restore. `process` first parses the current postgres timeline id from an earlier agent
 * response and saves it as a route property. It then takes the first primary segment in the
 * current topology as the leader. It combines these values with the backup config's stanza name,
 * timeline id and id into one templated command, sent via `EXECUTE_COMMAND` to
 * `ALL_MIRROR_SEGMENTS`. The `AGENT_RESPONSE_RESULT` and `CURRENT_CLUSTER_TOPOLOGY` headers and
 * the `BACKUP_CONFIG` property must already be on the exchange.
 */
package io.arenadata.adbm.core.camel.adpg.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.camel.common.dto.CommandRequest;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.AgentCommandType;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgUpdateAutoConfProcessor extends AbstractCommonActionProcessor {
    /**
     * Matches each run of non-digit characters; removing them keeps only the digits, so "timeline
     * 3" becomes "3" and "a1b2" becomes "12".
     */
    private static final String TIMELINE_ID_PATTERN = "[^0-9]+";

    protected AdpgUpdateAutoConfProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The result must hold at least one agent response whose JSON body has an `out` field.
        AgentResponseResult result = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // Only the first response in the map's value order is used. An empty map raises
        // `IllegalStateException`, and a missing `out` gives null, which fails in `replaceAll`.
        // Output with no digits leaves an empty string, which makes `Integer.parseInt` throw
        // `NumberFormatException`.
        Integer currentPostgresTimelineId = result.getAgentResponseMap().values().stream()
                .map(AgentResponse::getJsonBody)
                .map(jsonBody -> jsonBody.getString("out"))
                .map(out -> out.replaceAll(TIMELINE_ID_PATTERN, ""))
                .map(Integer::parseInt)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Current postgres timeline is not present"));
        // Kept as an exchange property so the parsed timeline id stays available on the exchange
        // after this step.
        exchangeProcessor.setProperty(RouteDataAttribute.DATABASE_TIMELINE_ID, currentPostgresTimelineId);

        ClusterTopology clusterTopology = exchangeProcessor.getHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY);
        // Segment configurations from all hosts are flattened, and the first one flagged primary
        // becomes the leader; if several are primary, list order decides which one wins.
        SegmentConfiguration leader = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(segmentHostConfiguration -> segmentHostConfiguration.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .filter(SegmentConfiguration::isPrimary)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Leader not found in the segment configuration"));

        BackupConfigEntity backupConfigEntity = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        // Because the left operand is a `String`, each char is appended as text, so stanza "main"
        // with timeline 2 gives "main-1-2".
        String stanzaName = backupConfigEntity.getStanzaName()
                + '-'
                + '1'
                + '-'
                + backupConfigEntity.getTimelineId();

        // Both timeline ids are passed: the current one read from postgres and the one stored with
        // the backup config.
        String command = Commands.getUpdateAutoConfCommand(stanzaName,
                leader.getAddress(),
                leader.getPort(),
                currentPostgresTimelineId,
                backupConfigEntity.getTimelineId(),
                backupConfigEntity.getId());

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_MIRROR_SEGMENTS);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.EXECUTE_COMMAND);
        // Unlike the leader-start step, the command travels inside a JSON `CommandRequest`, marked
        // as a template with `BASH` type, rather than as separate headers.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA,
                Json.encode(CommandRequest.builder()
                        .commands(List.of(command))
                        .isCommandTemplate(true)
                        .agentCommandType(AgentCommandType.BASH)
                        .build()));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_UPDATE_AUTO_CONF)
                .asChildAction(asChildAction)
                .build();
    }
}
