/*
 * Two-valued outcome of checking whether primary segments still need a backup resumed.
 */
package io.arenadata.adbm.core.camel.resumephysicalbackup.model;

public enum CheckResumePhysicalBackupResult {
    NEED_TO_RESUME,
    NO_NEEDED
}
