/*
 * Lombok data holder with a builder that names the restore point, stanza, source and target
 * databases, and the tables with their suffix. It also carries the process, port, directory and
 * repository settings.
 */
package io.arenadata.adbm.core.camel.restore.table.dto;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Agent request data for fetching backup data before a table restore. It travels as JSON in the
 * AGENT_REQUEST_DATA header.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FetchDataForRestoreRequest {
    private String restorePointName;
    private String stanzaName;
    private String sourceDatabase;
    private String targetDatabase;
    private String tableSuffix;
    private List<String> tables;
    private Integer processCount;
    private Integer basePort;
    private String tmpDirectory;
    private Integer backupConfigId;
    private String repoHash;
    private String rpMap;
    private String topology;
    /**
     * restoreId is primitive and reads as zero when unset, while the other ids and counts are
     * boxed and stay null.
     */
    private int restoreId;
    private Integer sourceTimelineId;
    /**
     * Host, then segment id, to backup name.
     */
    private Map<String, Map<Integer, String>> hostSegmentBackupNameMap;
}
