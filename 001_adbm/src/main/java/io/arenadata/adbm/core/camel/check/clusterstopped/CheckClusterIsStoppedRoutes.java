/*
 * Names the endpoints of the cluster-stopped check: direct-prefixed values are in-process Camel
 * endpoints, the others are turned into gRPC endpoints.
 */
package io.arenadata.adbm.core.camel.check.clusterstopped;

public interface CheckClusterIsStoppedRoutes {
    String DIRECT_ERROR = "direct:checkClusterIsStopped_error";
    String DIRECT_PREPARE_CLUSTER_SEGMENTS_DATADIRS = "direct:checkClusterIsStopped_prepareSegmentsDataDirs";
    String CHECK_CLUSTER_SEGMENTS_STATUS = "checkClusterIsStopped_checkSegmentsStatus";
    String CHECK_CLUSTER_IS_STOPPED_FINISH = "checkClusterIsStopped_finish";
}
