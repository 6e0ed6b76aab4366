/*
 * Immutable wrapper around one TopologyVerification value, set through the constructor and read
 * with getResult.
 */
package io.arenadata.adbm.core.model.cluster;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * Outcome of comparing the current cluster topology with the last one.
 */
@Getter
@ToString
@RequiredArgsConstructor
public class ClusterTopologyVerificationResult {
    private final TopologyVerification result;
}
