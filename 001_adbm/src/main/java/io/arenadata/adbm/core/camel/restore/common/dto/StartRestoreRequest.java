/*
 * Lombok data holder with a builder that names the restore point and stanza, picks the databases
 * and maps each host's segments to backup names. It also carries restore mode, repository and
 * stream settings.
 */
package io.arenadata.adbm.core.camel.restore.common.dto;

import io.arenadata.adbm.common.model.restore.PgbackrestArchiveMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Agent request data for a cluster restore. It travels as JSON in the AGENT_REQUEST_DATA header.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StartRestoreRequest {
    private String restorePointName;
    private RestoreTargetType restoreTargetType;
    private String stanzaName;
    /**
     * Host, then segment id, to backup name.
     */
    private Map<String, Map<Integer, String>> hostSegmentBackupNameMap;
    private Set<String> databases;
    private Set<String> excludedDatabases;
    private boolean allDatabases;
    /**
     * Lombok drops the is prefix of primitive booleans such as isDelta, isForce and
     * isMirrorsRestored, so their accessors are isDelta() and setDelta().
     */
    private boolean isDelta;
    private boolean isForce;
    /**
     * Boxed counts and ids stay null when unset, unlike the primitive flags and streamId, which
     * read as false and zero.
     */
    private Integer processCount;
    private RestoreType restoreType;
    private MirrorRestoreMode mirrorRestoreMode;
    private Integer backupConfigId;
    private String repoHash;
    private String rpMap;
    private String topology;
    private Integer sourceTimelineId;
    private PgbackrestArchiveMode pgbackrestArchiveMode;
    private boolean isMirrorsRestored;
    private boolean isForStream;
    private boolean isForStreamingRestorePoints;
    private int streamId;
}
