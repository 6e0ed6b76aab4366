/*
 * Lombok data holder with a builder that bundles the source backup config, the file names per
 * segment kind, and flags for cleanup, archive mode overwrite and stream use.
 */
package io.arenadata.adbm.core.camel.restore.common.dto;

import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Agent request data for the backup and restore of config files. It travels as JSON in the
 * AGENT_REQUEST_DATA header.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ConfigFilesRequest {
    private BackupConfigEntity sourceBackupConfig;
    private ConfigFilesForBackupDto configFiles;
    /**
     * Primitive fields read as false or zero when the builder or the no-argument constructor
     * leaves them unset.
     */
    private boolean needCleanupFiles;
    private boolean needOverwriteArchiveMode;
    private ArchiveMode archiveMode;
    /**
     * Lombok drops the field's is prefix here, so the accessors are isForStream and setForStream.
     */
    private boolean isForStream;
    private int streamId;
}
