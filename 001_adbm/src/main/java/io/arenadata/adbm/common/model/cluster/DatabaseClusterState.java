/*
 * Each constant keeps the exact lowercase text of the state line; no lookup from text is provided.
 */
package io.arenadata.adbm.common.model.cluster;

import lombok.Getter;

/**
 * "Database cluster state" as reported by pg_controldata.
 */
@Getter
public enum DatabaseClusterState {
    IN_PRODUCTION("in production"),
    IN_ARCHIVE_RECOVERY("in archive recovery");

    private final String value;

    DatabaseClusterState(String value) {
        this.value = value;
    }
}
