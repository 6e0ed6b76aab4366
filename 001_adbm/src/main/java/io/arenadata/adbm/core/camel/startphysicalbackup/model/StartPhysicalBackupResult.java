/*
 * Outcome states of a physical backup start: success, failure, terminating or stopped.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.model;

public enum StartPhysicalBackupResult {
    SUCCESS,
    FAILURE,
    TERMINATING,
    STOPPED
}
