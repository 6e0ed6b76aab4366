/*
 * Fails the step when agent responses show a backup or recovery process still running on any
 * segment of the target cluster. process loads the active cluster for its name, reads the agent
 * result header and consumes the check-type header. It then parses each response's "out" text into
 * a boolean. Every running segment adds one message naming the cluster, the check type, the first
 * segment id and the host, and all messages are thrown together in one IllegalStateException. When
 * no segment is running, it only logs.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.SegmentsCheckType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;

import java.util.ArrayList;
import java.util.List;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("checkSegmentsAreInBackupResponseProcessor")
public class CheckSegmentsAreInBackupOrRecoveryResponseProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CheckSegmentsAreInBackupOrRecoveryResponseProcessor.class);
    /**
     * Start of the host part of a response target: the host is the text before the first colon, so
     * "host1:6000" gives "host1".
     */
    private static final int SEGMENT_HOST_BEGIN_INDEX = 0;
    private final ClusterService clusterService;

    public CheckSegmentsAreInBackupOrRecoveryResponseProcessor(final ActionFactory actionFactory,
                                                               final ActionService actionService,
                                                               final AggregationRepository aggregationRepository,
                                                               final CamelContext camelContext,
                                                               final ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        ClusterEntity cluster = clusterService.getActive(clusterId);
        AgentResponseResult agentResult =
                exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        SegmentsCheckType checkType =
                exchangeProcessor.removeHeader(HeaderAttribute.SEGMENTS_CHECK_TYPE);
        log.info("Result of checking segments in {}: {}", checkType, agentResult);


        // Messages are gathered across all responses before failing, so the exception lists every
        // running segment rather than only the first.
        List<String> errors = new ArrayList<>();
        agentResult.getAgentResponseMap().values()
                .forEach(result -> {
                    // The flag is the text between the last '-' and the first '(', trimmed; for
                    // "state - true (seg0)" that is "true". parseBoolean treats any other text as
                    // false. An out with no '(' after its last '-' makes substring throw.
                    String out = result.getJsonBody().getString("out");
                    final boolean isRunning = Boolean.parseBoolean(
                            out.substring(out.lastIndexOf("-") + 1, out.indexOf("(")).trim());
                    if (isRunning) {
                        // Uses the first id of the response's segment set; an empty set throws
                        // IllegalArgumentException inside the loop, ending the check before the
                        // collected errors are reported.
                        String errorMsg = String.format(
                                "On cluster [%s] there is running %s process by segment: %d, on segment host: %s",
                                cluster.getName(),
                                checkType,
                                result.getSegmentIds().stream().findFirst()
                                        .orElseThrow(() -> new IllegalArgumentException(
                                                "Failed to get segmentId from agent response")),
                                result.getTarget().substring(SEGMENT_HOST_BEGIN_INDEX, result.getTarget().indexOf(":"))
                        );
                        errors.add(errorMsg);
                    }

                });
        if (!errors.isEmpty()) {
            throw new IllegalStateException("Errors: "+ errors);
        }
        // Reached only when no response reported a running process.
        log.info("There are no backup/recovery processes on cluster {}",
                clusterId);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_SEGMENTS_ARE_IN_BACKUP_OR_RECOVERY_RESPONSE_PROCESSING)
                .asChildAction(asChildAction)
                .build();
    }
}
