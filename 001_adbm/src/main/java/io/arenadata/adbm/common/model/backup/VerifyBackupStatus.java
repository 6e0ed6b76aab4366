/*
 * Only the status text "valid" has a constant here, and no lookup from text is provided.
 */
package io.arenadata.adbm.common.model.backup;

import lombok.Getter;

/**
 * Backup status reported by pgBackRest verify.
 */
@Getter
public enum VerifyBackupStatus {
    VALID("valid");

    private final String value;

    VerifyBackupStatus(String value) {
        this.value = value;
    }
}
