/*
 * Immutable builder-made value pairing an action ID and segment count with a list of per-segment
 * progress.
 */
package io.arenadata.adbm.core.camel.common.model;

import java.util.List;
import java.util.UUID;

import lombok.Builder;
import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
@Builder
public class ClusterProgress {
    int segmentCount;
    UUID actionId;
    List<SegmentProgress> segmentProgress;
}
