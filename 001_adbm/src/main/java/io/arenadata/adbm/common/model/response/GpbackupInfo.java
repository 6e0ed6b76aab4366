/*
 * Three text fields: backup name, tool version and report.
 */
package io.arenadata.adbm.common.model.response;

import lombok.Data;

/**
 * Agent reply after a gpbackup run.
 */
@Data
public class GpbackupInfo {
    private String backupName;
    private String version;
    private String report;
}
