/*
 * Derives a PostgreSQL timeline id for one segment by reading the first eight characters of a
 * stored log position as a hexadecimal number, so "00000002…" gives 2. One method reads it from
 * restore point JSON, the other from the primary segment's backup WAL stop value in cluster
 * topology JSON. Both return the first match and throw IllegalArgumentException when no segment
 * matches. A value shorter than eight characters makes substring throw, and non-hex text or values
 * above 7FFFFFFF make parseInt throw.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.core.dto.restorepoint.CreateRestorePointResponseDto;
import io.arenadata.adbm.core.dto.restorepoint.SegmentLsnDto;
import io.vertx.core.json.Json;

public final class PgTimelineUtil {

    private static final int TIMELINE_ID_LENGTH = 8;
    private static final int HEXADECIMAL = 16;

    public static int getPostgresTimelineIdFromRpMap(int segmentId, String rpMap) {
        var rp = Json.decodeValue(rpMap, CreateRestorePointResponseDto.class);
        return rp.getSegments()
                .stream()
                .filter(segment -> segment.getSegId() == segmentId)
                .map(SegmentLsnDto::getXLog)
                .map(xLog -> Integer.parseInt(xLog.substring(0, TIMELINE_ID_LENGTH), HEXADECIMAL))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(String.format("Failed to find timeLine for segmentId %s in rp %s", segmentId, rpMap)));
    }

    public static int getPostgresTimelineIdFromBackup(int segmentId, String topology) {
        var topologyDecoded = Json.decodeValue(topology, ClusterTopology.class);
        return topologyDecoded.getSegmentHostConfigurations()
                .stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .filter(segmentConfiguration -> segmentConfiguration.getSegmentId() == segmentId)
                .filter(segmentConfiguration -> segmentConfiguration.getConfiguration().getRole().equals("p"))
                .map(Segment::getBackupInfo)
                .map(BackupInfoDetail::getWalStop)
                .map(walStop -> Integer.parseInt(walStop.substring(0, TIMELINE_ID_LENGTH), HEXADECIMAL))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(String.format("Failed to find timeLine for segmentId %s in topology %s", segmentId, topology)));
    }

    private PgTimelineUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
