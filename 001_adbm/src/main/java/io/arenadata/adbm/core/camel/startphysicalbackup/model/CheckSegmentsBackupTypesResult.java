/*
 * Outcome of the check that all segments report one backup type.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.model;

public enum CheckSegmentsBackupTypesResult {
    SUCCESS,
    FAILURE
}
