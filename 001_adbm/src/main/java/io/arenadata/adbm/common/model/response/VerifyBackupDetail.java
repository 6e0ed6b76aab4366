/*
 * Two text fields; status can be compared with VerifyBackupStatus values.
 */
package io.arenadata.adbm.common.model.response;

import lombok.Data;

/**
 * Verification result of one backup: the backup label and the status reported by pgBackRest verify.
 */
@Data
public class VerifyBackupDetail {
    private String label;
    private String status;
}
