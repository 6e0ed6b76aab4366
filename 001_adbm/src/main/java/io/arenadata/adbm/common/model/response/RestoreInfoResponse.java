/*
 * Lists the per-instance restore results; the mirror flag tells a mirror instance from a primary
 * with the same segment id.
 */
package io.arenadata.adbm.common.model.response;

import java.util.List;

import lombok.Data;

/**
 * Agent reply after a restore, with the restored segments.
 */
@Data
public class RestoreInfoResponse {
    private List<RestoreDetail> restoreDetails;

    /**
     * One restored segment instance; restoreFinish is the epoch millisecond the restore ended.
     */
    @Data
    public static class RestoreDetail {
        private int segmentId;
        private boolean mirror;
        private long restoreFinish;
    }
}
