/*
 * Names the replying host and lists one detail per backup it reported.
 */
package io.arenadata.adbm.common.model.response;

import java.util.List;

import lombok.Data;

/**
 * Agent reply with the backups of the segments on its host.
 */
@Data
public class BackupInfoResponse {
    private String hostName;
    private List<BackupInfoDetail> backupInfoList;
}
