/*
 * Lombok data bean; the primitive sizes and stopTime default to 0 when absent, while the wrapper
 * ids and timelineId stay null.
 */
package io.arenadata.adbm.common.model.response;

import java.util.List;

import lombok.Data;

/**
 * One backup of a segment as reported by an agent from the pgBackRest repository. It is kept in
 * the segment of a stored topology.
 */
@Data
public class BackupInfoDetail {
    private int segmentId;
    private String stanzaName;
    private Integer backupConfigId;
    private String repoHash;
    private Integer timelineId;
    private String backupName;
    private String backupType;
    private List<String> databases;
    private long databaseSize;
    private long backupSize;
    private long stopTime;
    private String walStop;
}
