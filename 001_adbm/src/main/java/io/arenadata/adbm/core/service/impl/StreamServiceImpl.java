/*
 * Stream service that delegates persistence to StreamRepository and adds status history and
 * transition rules on top. create and updateStatus run inside a TransactionTemplate, so the stream
 * change and its history row are written together, and a runtime exception inside either rolls
 * back both. updateStatus blocks a direct switch between RESTORING and COPYING and ignores a
 * request that would not change the status. Every other method passes its arguments straight to
 * the repository, and lookups by id throw ResourceNotFoundException when nothing is found.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.repository.pg.StreamRepository;
import io.arenadata.adbm.core.repository.pg.dto.StreamHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.StreamLogCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.StreamService;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

@AllArgsConstructor
@Service
public class StreamServiceImpl implements StreamService {

    private final StreamRepository streamRepository;
    private final TransactionTemplate txTemplate;

    @Override
    public StreamInfoEntity create(StreamEntity entity) {
        // The first history entry reuses the saved stream's own status and start time; an empty
        // Optional from save throws IllegalStateException, which rolls back the transaction, so no
        // history row is kept.
        return txTemplate.execute(t -> streamRepository.save(entity)
                .map(streamInfoEntity -> {
                    streamRepository.createStreamHistory(new StreamHistoryCreateDto(
                            streamInfoEntity.getId(),
                            streamInfoEntity.getStatus(),
                            streamInfoEntity.getStartTime())
                    );
                    return streamInfoEntity;
                })
                .orElseThrow(() -> new IllegalStateException("error saving StreamInfoEntity")));
    }

    @Override
    public StreamInfoEntity save(StreamEntity entity) {
        // Unlike create, this writes no history row and opens no TransactionTemplate, so it is
        // meant for updating a stream that already exists.
        return streamRepository.save(entity)
                .orElseThrow(() -> new IllegalStateException("error saving StreamInfoEntity"));
    }

    @Override
    public void updateStatus(int id, StreamStatus status) {
        // The read, the status update and the history insert share one transaction, so the check
        // on the current status and the write happen in the same transaction; a missing stream
        // throws before anything is written.
        txTemplate.execute(transactionStatus -> {
            final StreamEntity stream = streamRepository.get(id)
                    .orElseThrow(() -> new ResourceNotFoundException("Stream with id " + id + " not found"));
            // A request for the current status is skipped, so no duplicate history row is written,
            // and a forbidden transition is dropped silently rather than raising an error.
            if ((!stream.getStatus().equals(status)) && (allowedTransition(status, stream))) {
                streamRepository.updateStatus(id, status);
                // The history timestamp is the current UTC wall-clock time, not a value supplied
                // by the caller.
                streamRepository.createStreamHistory(new StreamHistoryCreateDto(
                        id, status, Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC))));
            }
            // The returned id only satisfies the callback's return type; updateStatus itself
            // returns nothing.
            return id;
        });
    }

    /**
     * Forbids only the two direct moves between RESTORING and COPYING: current COPYING with
     * requested RESTORING gives false, and every other pair, such as RESTORING to RESTORING, gives
     * true.
     */
    private static boolean allowedTransition(StreamStatus status, StreamEntity stream) {
        return !(((stream.getStatus() == StreamStatus.RESTORING) && (status == StreamStatus.COPYING))
                || ((stream.getStatus() == StreamStatus.COPYING) && (status == StreamStatus.RESTORING)));
    }

    @Override
    public StreamDetailsEntity getDetails(int streamId) {
        return streamRepository.getStreamDetails(streamId)
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Stream not found by id %s", streamId)));
    }

    @Override
    public StreamEntity get(int streamId) {
        return streamRepository.get(streamId)
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Stream not found by id %s", streamId)));
    }

    @Override
    public Collection<StreamHistoryEntity> getHistories(int streamId) {
        return streamRepository.getStreamHistories(streamId);
    }

    @Override
    public List<StreamInfoEntity> getList(StreamCriteriaDto criteriaDto) {
        // The boolean asks the repository for the plain list (false) or, in getDetailedList, the
        // detailed one (true), using the same criteria.
        return streamRepository.getList(criteriaDto, false);
    }

    @Override
    public List<StreamInfoEntity> getDetailedList(StreamCriteriaDto criteriaDto) {
        return streamRepository.getList(criteriaDto, true);
    }

    @Override
    public Optional<StreamLogEntity> getLatestStreamLog(int streamId) {
        return streamRepository.getLatestStreamLog(streamId);
    }

    @Override
    public Collection<StreamLogEntity> getStreamLogList(int streamId) {
        return streamRepository.getStreamLogList(streamId);
    }

    @Override
    public int createStreamLog(StreamLogCreateDto criteriaDto) {
        return streamRepository.createStreamLog(criteriaDto);
    }

    @Override
    public void updateStreamLogStatus(int streamLogId, StreamLogStatus status) {
        streamRepository.updateStreamLogStatus(streamLogId, status);
    }

    @Override
    public boolean isRunningStreamSource(int clusterId) {
        return streamRepository.isRunningStreamSource(clusterId);
    }

    @Override
    public boolean hasPreviousFailedStream(int copyConfigId, int currentStreamId) {
        return streamRepository.hasPreviousFailedStream(copyConfigId, currentStreamId);
    }
}
