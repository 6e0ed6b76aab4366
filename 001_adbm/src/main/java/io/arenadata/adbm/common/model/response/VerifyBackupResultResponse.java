package io.arenadata.adbm.common.model.response;

import java.util.List;

/**
 * Agent reply to a backup verification request.
 */
public record VerifyBackupResultResponse(List<VerifyBackupResult> verifyBackupResults) {
}
