/*
 * Constants naming which cluster members an agent request targets, from master or standby alone
 * through segment and host subsets to ADPG nodes.
 */
package io.arenadata.adbm.core.camel.common.model;

public enum AgentRequestStrategy {
    ONLY_MASTER, ONLY_STANDBY,
    ALL_SEGMENTS_HOST,
    ALL_PRIMARY_SEGMENTS_HOST,
    ALL_SEGMENTS,
    ALL_PRIMARY_SEGMENTS,
    ALL_PRIMARY_SEGMENTS_EXCEPT_MASTER,
    ALL_MIRROR_SEGMENTS,
    ALL_MIRROR_SEGMENTS_EXCEPT_STANDBY,
    ALL_NON_BACKED_UP_PRIMARY_SEGMENTS,
    ALL_SEGMENTS_EXCEPT_MASTER_AND_STANDBY, ALL_SEGMENTS_EXCEPT_STANDBY,

    ANY_ADPG_NODE, ALL_ADPG_NODES
}
