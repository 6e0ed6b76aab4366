/*
 * Lists three components, each pairing a lowercase name string with a version regex from
 * ClusterVersionPatterns.
 */
package io.arenadata.adbm.core.repository.pg.entity.cluster;

import io.arenadata.adbm.common.model.cluster.ClusterVersionPatterns;

import java.util.regex.Pattern;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum Component {
    CLUSTER("cluster", ClusterVersionPatterns.ADB_PATTERN),
    PGBACKREST("pgbackrest", ClusterVersionPatterns.PGBACKREST_PATTERN),
    AGENT("agent", ClusterVersionPatterns.AGENT_PATTERN);

    private final String dbName;
    private final Pattern pattern;
}
