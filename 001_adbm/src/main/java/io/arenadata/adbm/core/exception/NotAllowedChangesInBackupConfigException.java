/*
 * IllegalArgumentException subtype with a fixed message that rejects edits to an already applied
 * backup configuration.
 */
package io.arenadata.adbm.core.exception;

public class NotAllowedChangesInBackupConfigException extends IllegalArgumentException {

    public NotAllowedChangesInBackupConfigException() {
        super("Changes in applied backup configuration are not allowed");
    }
}
