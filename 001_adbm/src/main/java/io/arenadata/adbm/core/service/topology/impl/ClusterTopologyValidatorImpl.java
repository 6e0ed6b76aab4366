/*
 * Checks a cluster topology of primary and mirror segments on its own, against an earlier
 * topology, or against a source topology, and collects readable error messages into a set inside
 * the result. validate stops at a null topology. When an earlier topology is given, it first
 * compares how many primaries are up in each; only a matching count lets the self checks run. The
 * self checks require that no segment id appears twice on one host and that every primary has
 * status "u"; if both pass, each primary's host must match a running executor agent. verify
 * instead compares primaries by segment id on their key attributes.
 */
package io.arenadata.adbm.core.service.topology.impl;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.instance.InstanceStatus;
import io.arenadata.adbm.common.utils.Utils;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyValidationResult;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyVerificationResult;
import io.arenadata.adbm.core.model.cluster.TopologyVerification;
import io.arenadata.adbm.core.service.topology.ClusterTopologyValidator;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.val;
import org.springframework.stereotype.Component;

@Component
public class ClusterTopologyValidatorImpl implements ClusterTopologyValidator {

    @Override
    public ClusterTopologyValidationResult validate(ClusterTopology currentClusterTopology,
                                                    ClusterTopology lastClusterTopology,
                                                    AgentServerStub activeDispatcher,
                                                    AgentByRoleMaps agentByRoleMaps) {
        // A null current topology ends the check at once with this single error, even if an
        // earlier topology was given.
        if (currentClusterTopology == null) {
            return new ClusterTopologyValidationResult(false, Set.of("Current cluster topology is null"));
        }

        // With no earlier topology there is nothing to compare counts against, so only the self
        // checks apply.
        if (lastClusterTopology == null) {
            return validateItself(currentClusterTopology, agentByRoleMaps);
        }

        ClusterTopologyValidationResult segmentsAmountValidation =
                validateBySegmentsAmount(currentClusterTopology, lastClusterTopology);
        // The self checks run only when the up counts match; on a mismatch only the count error is
        // returned, so other problems stay unreported until the counts agree.
        if (segmentsAmountValidation.isValid()) {
            return validateItself(currentClusterTopology, agentByRoleMaps);
        }

        return segmentsAmountValidation;
    }

    /**
     * Mirror placement and primary status errors are gathered into one set, so both kinds can be
     * reported together. The agent availability check runs only when that set is empty, and its
     * result is returned as is.
     */
    private ClusterTopologyValidationResult validateItself(ClusterTopology currentClusterTopology,
                                                           AgentByRoleMaps agentByRoleMaps) {
        //NOTE check existing mirrors on the same segment hosts as for primary
        val existingMirrorsErrors = checkMirrorsOnTheSameSegmentHostAsPrimaries(currentClusterTopology);
        Set<String> errors = new HashSet<>(existingMirrorsErrors);

        //NOTE check primary segments are up ("u" is the up status)
        currentClusterTopology.getSegmentHostConfigurations().forEach(shc ->
                shc.getSegmentConfigurations().stream()
                        .filter(s -> s.getConfiguration().isPrimary())
                        .forEach(s -> {
                            // The status is compared against the literal "u" with the literal
                            // first, so a null status counts as not up rather than throwing.
                            val isPrimarySegmentUp = "u".equals(s.getConfiguration().getStatus());
                            if (!isPrimarySegmentUp) {
                                val errMsg = String.format("Primary segment id: %s has status %s, but expected %s",
                                        s.getConfiguration().getSegmentId(),
                                        s.getConfiguration().getStatus(),
                                        "u");
                                errors.add(errMsg);
                            }
                        }));

        if (!errors.isEmpty()) {
            return new ClusterTopologyValidationResult(false, errors);
        }

        return checkAgentsHostAvailabilityForSegments(currentClusterTopology, agentByRoleMaps);
    }

    /**
     * Groups every segment configuration, primaries and mirrors alike, by host, then counts
     * entries per segment id within each host. For example, host h1 holding both the primary and
     * the mirror of segment id 3 gives a count of 2 and one error for (3, h1). Identical messages
     * collapse in the set.
     */
    private Set<String> checkMirrorsOnTheSameSegmentHostAsPrimaries(ClusterTopology currentClusterTopology) {
        val errors = new HashSet<String>();
        val segmentsPerHost = currentClusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(sc -> sc.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .collect(Collectors.groupingBy(SegmentConfiguration::getHost));
        segmentsPerHost.forEach((segmentHost, hostSegments) -> hostSegments.stream()
                .collect(Collectors.groupingBy(SegmentConfiguration::getSegmentId, Collectors.counting()))
                .forEach((segmentId, segmentsCount) -> {
                    if (segmentsCount > 1) {
                        errors.add(String.format("There is mirror for segmentId: %s on the same segment host: %s as for primary. " +
                                "Running mirrors on the same segment host with primary segments is not supported", segmentId, segmentHost));
                    }
                }));
        return errors;
    }

    /**
     * Only primaries with status "u" are counted in each topology, and only the totals are
     * compared, not which segment ids are up. For example, last 4 and current 3 gives the error
     * "current ...: 3, ... last ...: 4". One primary going down while another comes up keeps the
     * totals equal and passes.
     */
    private ClusterTopologyValidationResult validateBySegmentsAmount(ClusterTopology currentClusterTopology,
                                                                     ClusterTopology lastClusterTopology) {
        Set<String> errors = new HashSet<>();

        List<Segment> lastTopologyUpSegments = lastClusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream()
                        .filter(s -> s.getConfiguration().isPrimary() &&
                                "u".equals(s.getConfiguration().getStatus())))
                .collect(Collectors.toList());

        List<Segment> currentTopologyUpSegments = currentClusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream()
                        .filter(s -> s.getConfiguration().isPrimary() &&
                                "u".equals(s.getConfiguration().getStatus())))
                .collect(Collectors.toList());

        int currentTopologySegmentsAmount = currentTopologyUpSegments.size();
        int lastTopologySegmentsAmount = lastTopologyUpSegments.size();
        if (lastTopologySegmentsAmount != currentTopologySegmentsAmount) {

            val errMsg = String.format("Segments amount in up status in current cluster topology: %s, that is differ from last cluster topology: %s",
                    currentTopologySegmentsAmount, lastTopologySegmentsAmount);
            errors.add(errMsg);
        }

        // The valid flag is derived from the error set, so it is true exactly when no message was
        // added.
        return new ClusterTopologyValidationResult(errors.isEmpty(), errors);
    }

    /**
     * Builds the set of short host names of the cluster's executor agents whose status is UP; the
     * keys of the groupingBy map serve as that set. Each primary's host is then looked up as it
     * appears in the topology, so it must equal the short name to match. A host that carries
     * several primaries yields one message, because errors are a set.
     */
    private ClusterTopologyValidationResult checkAgentsHostAvailabilityForSegments(ClusterTopology currentClusterTopology,
                                                                                   AgentByRoleMaps agentByRoleMaps) {
        Set<String> errors = new HashSet<>();
        val agentHosts = agentByRoleMaps.getExecutors(currentClusterTopology.getClusterId()).stream()
            .filter(s -> s.getInstanceStatus().equals(InstanceStatus.UP))
            .collect(Collectors.groupingBy(agentSegmentInfo -> Utils.getShortName(agentSegmentInfo.getHostName()), Collectors.toSet()))
            .keySet();

        currentClusterTopology.getSegmentHostConfigurations().forEach(shc ->
                shc.getSegmentConfigurations().stream()
                        .filter(s -> s.getConfiguration().isPrimary())
                        .forEach(s -> {
                            val segmentHost = s.getConfiguration().getHost();
                            boolean isSegmentHostAvailable = agentHosts.contains(segmentHost);
                            if (!isSegmentHostAvailable) {
                                val errMsg = String.format("Segment host %s is not available", segmentHost);
                                errors.add(errMsg);
                            }
                        }));

        return new ClusterTopologyValidationResult(errors.isEmpty(), errors);
    }

    /**
     * Overload without an earlier topology; passing null means only the self checks run.
     */
    @Override
    public ClusterTopologyValidationResult validate(ClusterTopology currentClusterTopology,
                                                    AgentServerStub activeDispatcher,
                                                    AgentByRoleMaps agentByRoleMaps) {
        return validate(currentClusterTopology, null, activeDispatcher, agentByRoleMaps);
    }

    @Override
    public ClusterTopologyVerificationResult verify(ClusterTopology currentClusterTopology, ClusterTopology lastClusterTopology) {
        // Primaries of the last topology are keyed by segment id; Collectors.toMap throws
        // IllegalStateException if two primaries there share a segment id.
        val lastTopologySegmentMap = lastClusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream().filter(s -> s.getConfiguration().isPrimary()))
                .collect(Collectors.toMap(s -> s.getConfiguration().getSegmentId(), Function.identity()));

        // Only primaries of the current topology are checked against the last one, so extra
        // primaries that exist only in the last topology do not make the result different. A
        // current topology with no primaries yields SEGMENTS_ARE_EQUAL, because allMatch over an
        // empty stream is true.
        boolean areSegmentsEqual = currentClusterTopology.getSegmentHostConfigurations().stream()
                .allMatch(shc -> shc.getSegmentConfigurations().stream()
                        .filter(s -> s.getConfiguration().isPrimary())
                        .allMatch(sc -> isSegmentsEqualByKeysAttrs(lastTopologySegmentMap, sc)));

        val verification = areSegmentsEqual
                ? TopologyVerification.SEGMENTS_ARE_EQUAL
                : TopologyVerification.SEGMENTS_ARE_DIFFERENT;

        return new ClusterTopologyVerificationResult(verification);
    }

    /**
     * A primary counts as equal when the last topology holds the same segment id with the same
     * dbId, port and data directory; host and status are not compared.
     */
    private boolean isSegmentsEqualByKeysAttrs(Map<Integer, Segment> lastTopologySegmentMap, Segment ctSegment) {
        val ltSegment = lastTopologySegmentMap.get(ctSegment.getSegmentId());
        if (ltSegment != null) {
            return ctSegment.getConfiguration().getDbId() == ltSegment.getConfiguration().getDbId() &&
                    ctSegment.getConfiguration().getPort() == ltSegment.getConfiguration().getPort() &&
                    ctSegment.getConfiguration().getDataDir().equals(ltSegment.getConfiguration().getDataDir());
        }
        // A primary missing from the last topology counts as different, which turns the whole
        // verification to SEGMENTS_ARE_DIFFERENT.
        return false;
    }

    /**
     * Unlike validate, this reports the count error and the host availability errors together
     * instead of stopping at the first failing stage. It counts all primaries regardless of
     * status. For example, source 4 and target 5 primaries, plus one unavailable host, gives two
     * errors.
     */
    @Override
    public ClusterTopologyValidationResult validateTargetTopology(ClusterTopology sourceTopology,
                                                                  ClusterTopology targetTopology,
                                                                  AgentServerStub targetDispatcher,
                                                                  AgentByRoleMaps agentByRoleMaps) {
        val errors = new HashSet<String>();
        List<Segment> sourcePrimarySegments = sourceTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .filter(s -> s.getConfiguration().isPrimary())
                .collect(Collectors.toList());

        List<Segment> targetPrimarySegments = targetTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .filter(s -> s.getConfiguration().isPrimary())
                .collect(Collectors.toList());

        if (sourcePrimarySegments.size() != targetPrimarySegments.size()) {
            val errMsg = String.format("Primary segments amount in source cluster topology: %s, that is differ from target cluster topology: %s",
                    sourcePrimarySegments.size(), targetPrimarySegments.size());
            errors.add(errMsg);
        }

        // Host availability is checked against the executors registered for the target topology's
        // cluster id.
        val topologyValidationResult = checkAgentsHostAvailabilityForSegments(targetTopology, agentByRoleMaps);
        errors.addAll(topologyValidationResult.getErrors());

        return new ClusterTopologyValidationResult(errors.isEmpty(), errors);
    }

}
