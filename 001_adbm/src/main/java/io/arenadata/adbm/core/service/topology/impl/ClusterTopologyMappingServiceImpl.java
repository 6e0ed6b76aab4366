/*
 * Builds a restore target topology by copying each target segment and attaching the backup info of
 * the source segment that has the same segment id and role. Source segments are indexed by segment
 * id, each target segment is rebuilt through createNewSegment and createTargetSegment, and the
 * results are regrouped by host into a new ClusterTopology that keeps the target's cluster id,
 * name, timeline id and interconnect type. The request's mirror restore mode decides whether
 * copied configurations get their mode and status rewritten.
 */
package io.arenadata.adbm.core.service.topology.impl;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.service.topology.ClusterTopologyMappingService;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class ClusterTopologyMappingServiceImpl implements ClusterTopologyMappingService {

    @Override
    public ClusterTopologyMappingResult createMappedTopology(ClusterTopology sourceTopology,
                                                             ClusterTopology targetTopology,
                                                             RestoreRequestCamelDto restoreRequestDto) {
        // Values are lists because several source segments can share one id; createNewSegment
        // tells them apart by role.
        Map<Integer, List<Segment>> sourceSegmentMap = sourceTopology.getSegmentHostConfigurations().stream()
                .flatMap(sc -> sc.getSegmentConfigurations().stream())
                .collect(Collectors.groupingBy(Segment::getSegmentId, Collectors.toList()));
        // A single target segment whose id has no source entry makes the whole call fail with
        // IllegalStateException, so no partial topology is returned.
        List<Segment> targetSegments = targetTopology.getSegmentHostConfigurations().stream()
                .flatMap(sc -> sc.getSegmentConfigurations().stream())
                .map(ts -> createNewSegment(sourceSegmentMap, ts, restoreRequestDto))
                .toList();

        // Hosts are regrouped from each segment's configuration host; the default groupingBy map
        // is a HashMap, so host order in the result need not match the target topology's order.
        return new ClusterTopologyMappingResult(
                new ClusterTopology(
                        targetTopology.getClusterId(),
                        targetTopology.getClusterName(),
                        targetTopology.getTimelineId(),
                        targetSegments.stream()
                                .collect(Collectors.groupingBy(s -> s.getConfiguration().getHost(), Collectors.toList()))
                                .entrySet().stream()
                                .map(e -> new SegmentHostConfiguration(e.getKey(), e.getValue()))
                                .collect(Collectors.toList()),
                        targetTopology.getInterconnectType()
                )
        );
    }

    /**
     * A missing segment id throws, but an id that is present with no matching role gives the
     * segment a null backup info instead of failing. When several source segments share the role,
     * the first in stream order supplies the backup info.
     */
    private Segment createNewSegment(final Map<Integer, List<Segment>> sourceSegmentMap,
                                     final Segment targetSegment,
                                     RestoreRequestCamelDto restoreRequestDto) {
        return Optional.ofNullable(sourceSegmentMap.get(targetSegment.getConfiguration().getSegmentId()))
                .map(ssList -> ssList.stream()
                        .filter(sourceSegment -> targetSegment.getConfiguration().getRole().equals(sourceSegment.getConfiguration().getRole()))
                        .findFirst()
                        .map(sourceSegment -> createTargetSegment(targetSegment, sourceSegment.getBackupInfo(), restoreRequestDto))
                        .orElseGet(() -> createTargetSegment(targetSegment, null, restoreRequestDto)))
                .orElseThrow(() -> new IllegalStateException(
                        String.format("Failed to find source segment by target segmentId %d",
                                targetSegment.getConfiguration().getSegmentId())));
    }

    /**
     * Only SEQUENTIAL rewrites the configuration: non-primary segments get status "d" and mode
     * "n", primaries only mode "n".
     */
    private Segment createTargetSegment(Segment targetSegment, BackupInfoDetail backupInfoDetail, RestoreRequestCamelDto restoreRequestDto) {
        if (restoreRequestDto.getMirrorRestoreMode() == MirrorRestoreModeDto.SEQUENTIAL) {
            return new Segment(
                    targetSegment.getSegmentId(),
                    !targetSegment.getConfiguration().isPrimary()
                            ? targetSegment.getConfiguration().withStatus("d").withMode("n")
                            : targetSegment.getConfiguration().withMode("n"),
                    backupInfoDetail
            );
        } else {
            // Any other mode, including a null mode, reuses the target configuration unchanged and
            // only attaches the backup info.
            return new Segment(
                    targetSegment.getSegmentId(),
                    targetSegment.getConfiguration(),
                    backupInfoDetail
            );
        }
    }
}
