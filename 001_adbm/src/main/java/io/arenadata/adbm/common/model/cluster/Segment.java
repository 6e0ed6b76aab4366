/*
 * Couples a segment id with its configuration row and an optional backup detail; the two-argument
 * constructor leaves backupInfo null, meaning no backup is known.
 */
package io.arenadata.adbm.common.model.cluster;

import io.arenadata.adbm.common.model.response.BackupInfoDetail;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A segment instance with the backup it was last backed up to, if any.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Segment {
    private Integer segmentId;
    private SegmentConfiguration configuration;
    private BackupInfoDetail backupInfo;

    public Segment(Integer segmentId, SegmentConfiguration configuration) {
        this(segmentId, configuration, null);
    }
}
