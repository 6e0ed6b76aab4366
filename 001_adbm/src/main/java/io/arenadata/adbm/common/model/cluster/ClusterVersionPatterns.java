/*
 * Holds compiled regular expressions shared by the version checks; the private constructor blocks
 * instances.
 */
package io.arenadata.adbm.common.model.cluster;

import java.util.regex.Pattern;

/**
 * Version patterns. Group 1 is the major version; each group matches a number, or "*" in a
 * maximum version bound. All groups are mandatory, since the version check counts the matched
 * groups.
 */
public final class ClusterVersionPatterns {
    /**
     * Three-part ADB version. In a full version() string the part after "Database " is taken, not
     * the PostgreSQL version before it.
     */
    public static final Pattern ADB_PATTERN = Pattern.compile("(?:.*Database )?(\\d+)\\.(\\d+|\\*)\\.(\\d+|\\*)");
    /**
     * Two-part version of other (PostgreSQL based) clusters.
     */
    public static final Pattern INTERNAL_CLUSTER_VERSION_PATTERN = Pattern.compile("(\\d+)\\.(\\d+|\\*)");
    /**
     * Agent versions are three-part, the same shape as ADB but without the leading text, e.g.
     * 1.2.* as a maximum bound.
     */
    public static final Pattern AGENT_PATTERN = Pattern.compile("(\\d+)\\.(\\d+|\\*)\\.(\\d+|\\*)");
    /**
     * pgBackRest versions are two-part, the same shape as INTERNAL_CLUSTER_VERSION_PATTERN.
     */
    public static final Pattern PGBACKREST_PATTERN = Pattern.compile("(\\d+)\\.(\\d+|\\*)");

    private ClusterVersionPatterns() {
    }
}
