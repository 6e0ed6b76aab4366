/*
 * Converts stream persistence entities into UI DTOs, and a create-stream request into a new
 * StreamEntity, with StreamMapperImpl supplying the field-by-field bodies of the abstract methods.
 * The protected converters bridge each entity enum to its DTO enum by passing the string from
 * getValue into fromValue, and timestampToLong turns timestamps into epoch milliseconds. Action
 * data is delegated to ActionMapper. For the details view the plain field copy runs first and
 * getReplicationLag runs last, so it can replace the restore point fields and fill the lag that
 * the copy leaves out.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.mapper;

import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingErrorHandlingMode;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import io.arenadata.adbm.core.ui.model.CreateStreamRequestDto;
import io.arenadata.adbm.core.ui.model.CreatedStreamDto;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.arenadata.adbm.core.ui.model.RestorePointRecordDto;
import io.arenadata.adbm.core.ui.model.RestorePointStatusDto;
import io.arenadata.adbm.core.ui.model.RestoreTypeDto;
import io.arenadata.adbm.core.ui.model.StreamDetailsDto;
import io.arenadata.adbm.core.ui.model.StreamDto;
import io.arenadata.adbm.core.ui.model.StreamStatusDto;
import io.arenadata.adbm.core.ui.model.StreamStatusHistoryDto;
import io.arenadata.adbm.core.ui.model.StreamingErrorHandlingModeDto;
import io.arenadata.adbm.core.ui.model.StreamingRestoreTypeDto;
import io.arenadata.adbm.core.ui.model.StreamingResumeHandlerDto;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;

import java.sql.Timestamp;
import java.time.Clock;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Comparator;
import java.util.Optional;

import org.mapstruct.AfterMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        uses = {ActionMapper.class})
public abstract class StreamMapper {
    // Divisor that turns a millisecond difference into whole seconds for the replication lag; long
    // integer division drops the remainder, so 2,999 ms gives 2.
    public static final long MILLIS_IN_SECOND = 1000L;

    // Builds the details view from five separate sources: scalar fields come from streamDetails,
    // the history and log collections become lists, and action goes through ActionMapper. The lag
    // is ignored here because getReplicationLag fills it afterwards, and that step reads
    // streamLogs and streamDetails, so both must be non-null even though the field copy alone
    // would tolerate null.
    @Mappings(value = {
            @Mapping(source = "streamHistories", target = "streamStatusHistory"),
            @Mapping(source = "action", target = "actionData"),
            @Mapping(source = "streamLogs", target = "restorePointLog"),
            @Mapping(source = "streamDetails.id", target = "id"),
            @Mapping(source = "streamDetails.username", target = "username"),
            @Mapping(source = "streamDetails.startTime", target = "startTime"),
            @Mapping(source = "streamDetails.delta", target = "isDelta"),
            @Mapping(source = "streamDetails.force", target = "isForce"),
            @Mapping(source = "streamDetails.forceRestore", target = "isForceRestore"),
            @Mapping(source = "streamDetails.status", target = "streamStatus"),
            @Mapping(source = "streamDetails.runVerify", target = "isRunVerify"),
            @Mapping(source = "streamDetails.groupPromote", target = "isGroupPromote"),
            @Mapping(target = "replicationLag", ignore = true)
    })
    public abstract StreamDetailsDto toDetailsDto(
            StreamDetailsEntity streamDetails,
            Collection<StreamHistoryEntity> streamHistories,
            Collection<StreamLogEntity> streamLogs,
            ActionEntity action,
            ClusterGroupRecord clusterGroup);

    // List-view mapping: actionData is left unset, and the replication lag is copied from the info
    // entity instead of being computed from stream logs as in the details mapping.
    @Mappings({
            @Mapping(target = "actionData", ignore = true),
            @Mapping(source = "input.id", target = "id"),
            @Mapping(source = "input.delta", target = "isDelta"),
            @Mapping(source = "input.force", target = "isForce"),
            @Mapping(source = "input.forceRestore", target = "isForceRestore"),
            @Mapping(source = "input.status", target = "streamStatus"),
            @Mapping(source = "input.runVerify", target = "isRunVerify")
    })
    public abstract StreamDto toStreamDto(StreamInfoEntity input, ClusterGroupRecord clusterGroup);

    // Same field rules as toStreamDto, but the implementation sets no replication lag, and
    // actionData is again left unset.
    @Mappings({
            @Mapping(target = "actionData", ignore = true),
            @Mapping(source = "input.id", target = "id"),
            @Mapping(source = "input.delta", target = "isDelta"),
            @Mapping(source = "input.force", target = "isForce"),
            @Mapping(source = "input.forceRestore", target = "isForceRestore"),
            @Mapping(source = "input.status", target = "streamStatus"),
            @Mapping(source = "input.runVerify", target = "isRunVerify")
    })
    public abstract CreatedStreamDto toCreatedStreamDto(StreamInfoEntity input, ClusterGroupRecord clusterGroup);

    @Mapping(source = "status", target = "streamStatus")
    public abstract StreamStatusHistoryDto toStreamStatusHistoryDto(StreamHistoryEntity entity);

    // Every new stream starts in INIT with the STREAMING_NOOP resume handler, whatever the request
    // holds; the username argument is copied into the entity's username.
    @Mappings(value = {
            @Mapping(target = "status", constant = "INIT"),
            @Mapping(target = "resumeHandler", constant = "STREAMING_NOOP")
    })
    public abstract StreamEntity toStreamEntity(CreateStreamRequestDto dto, String username);

    // Entity and DTO enums are matched on their string value, not on constant name; a null
    // argument throws NullPointerException at getValue, as in the other bridges below except the
    // resume handler one.
    protected StreamStatusDto toStreamStatusDto(StreamStatus streamStatus) {
        return StreamStatusDto.fromValue(streamStatus.getValue());
    }

    protected StreamingRestoreTypeDto toStreamingRestoreTypeDto(RestoreType restoreType) {
        return StreamingRestoreTypeDto.fromValue(restoreType.getValue());
    }

    protected RestoreType toRestoreType(RestoreTypeDto restoreTypeDto) {
        return RestoreType.fromValue(restoreTypeDto.getValue());
    }

    // Status maps by value; the recovery finish time, as epoch milliseconds, is read only for
    // non-INIT entries, so an INIT entry yields null there while every other status needs a
    // non-null recoveryFinish.
    public RestorePointRecordDto toRestorePointRecordDto(StreamLogEntity streamLog) {
        return new RestorePointRecordDto(
                streamLog.getRpName(),
                RestorePointStatusDto.fromValue(streamLog.getStatus().getValue()),
                streamLog.getStatus() != StreamLogStatus.INIT ?
                        streamLog.getRecoveryFinish().getTime() : null);
    }

    protected MirrorRestoreModeDto toMirrorRestoreModeDto(MirrorRestoreMode mirrorRestoreMode) {
        return MirrorRestoreModeDto.fromValue(mirrorRestoreMode.getValue());
    }

    protected StreamingErrorHandlingModeDto toStreamingErrorHandlingModeDto(StreamingErrorHandlingMode streamingErrorHandlingMode) {
        return StreamingErrorHandlingModeDto.fromValue(streamingErrorHandlingMode.getValue());
    }

    // The only enum bridge that passes null through, so a stream with no resume handler maps to a
    // null DTO field.
    protected StreamingResumeHandlerDto toStreamingResumeHandlerDto(StreamingResumeHandler streamingResumeHandler) {
        return streamingResumeHandler != null ? StreamingResumeHandlerDto.fromValue(streamingResumeHandler.getValue()) : null;
    }

    protected MirrorRestoreMode toMirrorRestoreMode(MirrorRestoreModeDto mirrorRestoreModeDto) {
        return MirrorRestoreMode.fromValue(mirrorRestoreModeDto.getValue());
    }

    protected StreamingErrorHandlingMode toStreamingErrorHandlingMode(StreamingErrorHandlingModeDto streamingErrorHandlingModeDto) {
        return StreamingErrorHandlingMode.fromValue(streamingErrorHandlingModeDto.getValue());
    }

    // A missing timestamp becomes null rather than 0; otherwise the result is epoch milliseconds.
    protected Long timestampToLong(Timestamp timestamp) {
        return Optional.ofNullable(timestamp).map(Timestamp::getTime).orElse(null);
    }

    // Runs after the field copy in toDetailsDto. It picks the DONE log with the latest
    // recoveryFinish, so DONE entries need a non-null recoveryFinish for the comparator. Lag is
    // computed only while the stream is STREAMING: if the current UTC time is 90,500 ms past that
    // recoveryFinish, the lag is 90,500 / 1000 = 90 seconds.
    @AfterMapping
    public void getReplicationLag(@MappingTarget StreamDetailsDto streamDetailsDto, StreamDetailsEntity streamDetails, Collection<StreamLogEntity> streamLogs) {
        //streamLogs could be sorted and take first
        Optional<StreamLogEntity> lastStreamLog = streamLogs.stream()
                .filter(streamLog -> streamLog.getStatus().equals(StreamLogStatus.DONE))
                .max(Comparator.comparing(StreamLogEntity::getRecoveryFinish));

        // Stays null when the stream is not STREAMING or no DONE log exists, so the DTO shows no
        // lag rather than zero.
        Long replicationLag = null;

        if (streamDetails.getStatus().equals(StreamStatus.STREAMING)) {
            replicationLag = lastStreamLog.map(streamLog -> (Timestamp.valueOf(LocalDateTime.now(Clock.systemUTC())).getTime() - streamLog.getRecoveryFinish().getTime()) / MILLIS_IN_SECOND).orElse(null);
        }

        streamDetailsDto.setReplicationLag(replicationLag);
        // A DONE log overrides the restore point id and name copied from streamDetails; with no
        // DONE log those copied values remain.
        if (lastStreamLog.isPresent()) {
            streamDetailsDto.setRestorePointId(lastStreamLog.get().getRpId());
            streamDetailsDto.setRestorePointName(lastStreamLog.get().getRpName());
        }
    }
}
