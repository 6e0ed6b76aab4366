/*
 * Ties a segment id and a backup name to the per-backup verification details.
 */
package io.arenadata.adbm.common.model.response;

import java.util.List;

import lombok.Data;

/**
 * Verification results of a segment's backup.
 */
@Data
public class VerifyBackupResult {
    private int segmentId;
    private String backupName;
    private List<VerifyBackupDetail> backups;
}
