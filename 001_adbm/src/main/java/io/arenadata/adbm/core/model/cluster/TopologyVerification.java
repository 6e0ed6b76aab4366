/*
 * Two-valued outcome of comparing segments: either equal or different.
 */
package io.arenadata.adbm.core.model.cluster;

public enum TopologyVerification {
    SEGMENTS_ARE_EQUAL,
    SEGMENTS_ARE_DIFFERENT
}
