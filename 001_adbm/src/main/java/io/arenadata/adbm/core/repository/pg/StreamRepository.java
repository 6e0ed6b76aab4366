/*
 * Persists streams together with their status, history and log rows. A stream is saved and then
 * read by int id. History and log rows are created from DTOs and listed per stream, and a log's
 * status is updated through its own id. Two checks report whether a source config is running and
 * whether a cluster has an earlier failed stream for a source.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.StreamHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.StreamLogCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public interface StreamRepository {
    /**
     * Returns an Optional info entity, so callers must handle an empty result after saving.
     */
    Optional<StreamInfoEntity> save(StreamEntity stream);

    void updateStatus(int streamId, final StreamStatus status);

    /**
     * fillClusterMap is passed through with the criteria to choose whether the cluster map of each
     * result is filled.
     */
    List<StreamInfoEntity> getList(StreamCriteriaDto criteria, boolean fillClusterMap);

    Optional<StreamEntity> get(int streamId);

    Optional<StreamDetailsEntity> getStreamDetails(int streamId);

    Collection<StreamHistoryEntity> getStreamHistories(int streamId);

    /**
     * Returns a boxed Integer, while createStreamLog returns a primitive int, so this result may
     * be null and needs a check before unboxing.
     */
    Integer createStreamHistory(StreamHistoryCreateDto streamHistoryCreate);

    Optional<StreamLogEntity> getLatestStreamLog(int streamId);

    Collection<StreamLogEntity> getStreamLogList(int streamId);

    int createStreamLog(StreamLogCreateDto streamLog);

    void updateStreamLogStatus(int streamLogId, StreamLogStatus status);

    boolean isRunningStreamSource(int sourceMppaConfigId);

    boolean hasPreviousFailedStream(int sourceId, int clusterId);
}
