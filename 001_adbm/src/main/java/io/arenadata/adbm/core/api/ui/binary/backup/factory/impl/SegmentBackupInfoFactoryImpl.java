/*
 * Decodes a cluster topology JSON string into one SegmentBackupInfoDto per primary segment across
 * all hosts, sorted by segment id. When a segment has no backup info, both sizes default to 0 and
 * the label to null, so callers can sum sizes without null checks. A decode failure is logged and
 * rethrown as InternalServerException.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.factory.impl;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.core.api.common.exception.InternalServerException;
import io.arenadata.adbm.core.api.ui.binary.backup.factory.SegmentBackupInfoFactory;
import io.arenadata.adbm.core.ui.model.SegmentBackupInfoDto;
import io.vertx.core.json.DecodeException;
import io.vertx.core.json.Json;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Component;

import static java.util.stream.Collectors.toList;

@Slf4j
@Component
public class SegmentBackupInfoFactoryImpl implements SegmentBackupInfoFactory {
    @Override
    public List<SegmentBackupInfoDto> create(String topology) {
        try {
            val clusterTopology = Json.decodeValue(topology, ClusterTopology.class);
            return clusterTopology.getSegmentHostConfigurations().stream()
                    .flatMap(shc -> shc.getSegmentConfigurations().stream()
                            .filter(sc -> sc.getConfiguration().isPrimary())
                            .map(sc -> new SegmentBackupInfoDto(
                                    sc.getSegmentId(),
                                    sc.getConfiguration().getHost(),
                                    Optional.ofNullable(sc.getBackupInfo())
                                            .map(BackupInfoDetail::getDatabaseSize)
                                            .orElse(0L),
                                    Optional.ofNullable(sc.getBackupInfo())
                                            .map(BackupInfoDetail::getBackupSize)
                                            .orElse(0L),
                                    getBackupLabel(sc.getBackupInfo()),
                                    sc.getConfiguration().getRole())
                            )
                            .collect(toList())
                            .stream()
                    )
                    .sorted(Comparator.comparing(SegmentBackupInfoDto::getSegId))
                    .collect(toList());
        } catch (DecodeException e) {
            // The decoder's message is appended to the text and the cause is logged. The thrown
            // InternalServerException carries only the text, not the cause.
            val errMsg = "Error in decoding cluster topology json to object" + e.getMessage();
            log.error(errMsg, e);
            throw new InternalServerException(errMsg);
        }
    }

    private String getBackupLabel(BackupInfoDetail backupInfo) {
        return backupInfo != null ? backupInfo.getBackupName() : null;
    }
}
