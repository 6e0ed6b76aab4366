/*
 * Storage id, whether access succeeded, and a message text.
 */
package io.arenadata.adbm.common.model.response;

import lombok.Data;

/**
 * Result of the access check of one backup storage.
 */
@Data
public class VerifyStoragesAccessResult {
    private int storageId;
    private boolean success;
    private String message;
}
