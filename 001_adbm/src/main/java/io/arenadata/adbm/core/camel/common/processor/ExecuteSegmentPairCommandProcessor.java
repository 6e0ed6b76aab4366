/*
 * Builds the request for a paired-segment agent command and stores it as JSON in the
 * AGENT_REQUEST_DATA header, with EXECUTE_PAIRED_SEGMENT_COMMAND as the gRPC method to call. The
 * command list, command type, template flag and ignored exit codes are taken out of the exchange
 * headers. The primary segment configurations come from getPrimarySegments, which prefers the
 * topology mapping result and otherwise decodes the topology stored in the nearest backup.
 * getPrimarySegments is static and protected so subclasses can reuse it.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.camel.common.dto.CommandRequestWithPrimarySegments;
import io.arenadata.adbm.core.camel.common.dto.IgnoreCommandExitCodes;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.command.AgentCommandType;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Create command executor request with PRIMARY segments configurations
 * and set it to exchange header
 */
@Component
public class ExecuteSegmentPairCommandProcessor extends AbstractCommandActionProcessor {

    public ExecuteSegmentPairCommandProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Headers are taken with remove rather than read, so they are consumed here and do not
        // travel further along the exchange.
        List<String> command = exchangeProcessor.removeHeader(HeaderAttribute.AGENT_COMMANDS);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.EXECUTE_PAIRED_SEGMENT_COMMAND);
        // ACTION_COMMAND_TYPE must be present. The builder below calls name() on it, so a missing
        // value fails with a NullPointerException.
        ActionCommandType actionCommandType = exchangeProcessor.removeHeader(HeaderAttribute.ACTION_COMMAND_TYPE);
        // A missing template flag defaults to false. Missing ignored exit codes stay null inside
        // the request.
        boolean isCommandTemplate = exchangeProcessor.removeNullableHeader(HeaderAttribute.IS_COMMAND_TEMPLATE).orElse(false);
        IgnoreCommandExitCodes ignoreCommandExitCodes = exchangeProcessor.removeNullableHeader(HeaderAttribute.IGNORE_COMMAND_EXIT_CODES)
                .orElse(null);
        Map<Integer, SegmentConfiguration> primarySegments = getPrimarySegments(exchangeProcessor);
        // AgentCommandType is matched to ActionCommandType by constant name. An ActionCommandType
        // constant with no AgentCommandType counterpart makes valueOf throw
        // IllegalArgumentException.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA,
                Json.encode(CommandRequestWithPrimarySegments.builder()
                        .commands(command)
                        .agentCommandType(AgentCommandType.valueOf(actionCommandType.name()))
                        .isCommandTemplate(isCommandTemplate)
                        .ignoreCommandExitCodes(ignoreCommandExitCodes)
                        .primarySegments(primarySegments)
                        .build()));
    }

    /**
     * Picks the mapped topology when TOPOLOGY_MAPPING_RESULT is set. Otherwise it parses the JSON
     * topology of the NEAREST_TO_RESTORE_TARGET_BACKUP property, which must then hold a backup.
     */
    protected static Map<Integer, SegmentConfiguration> getPrimarySegments(ExchangeProcessor exchangeProcessor) {
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        ClusterTopologyMappingResult topologyMappingResult =
                exchangeProcessor.getNullableProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);
        ClusterTopology clusterTopology =
                topologyMappingResult != null
                        ? topologyMappingResult.getMappedTopology()
                        : Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        // Flattens hosts into segments, keeps only primary configurations and keys them by segment
        // id. Example: host A holds segment 0 primary and segment 1 mirror, and host B holds
        // segment 1 primary and segment 0 mirror, which gives {0 → A's config, 1 → B's config}.
        // Two primaries with the same segment id make Collectors.toMap throw
        // IllegalStateException.
        Map<Integer, SegmentConfiguration> primarySegments = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(sh -> sh.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .filter(SegmentConfiguration::isPrimary)
                .collect(Collectors.toMap(SegmentConfiguration::getSegmentId, c -> c));
        return primarySegments;
    }
}
