/*
 * Supplies the concrete bodies of StreamMapper's abstract mappings as a Spring component, with
 * ActionMapper injected through the constructor. Each entity-to-DTO method copies fields one by
 * one, converting enums and timestamps through the inherited helpers and copying database lists
 * into new ArrayLists. toDetailsDto fans out to the collection helpers, ActionMapper and the
 * cluster group converter, then calls getReplicationLag last so its restore point and lag values
 * win. toStreamEntity goes the other way, filling a StreamEntity builder from the request and then
 * forcing status, resume handler and username.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.mapper;

import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import io.arenadata.adbm.core.ui.model.ClusterGroupShortInfoDto;
import io.arenadata.adbm.core.ui.model.CreateStreamRequestDto;
import io.arenadata.adbm.core.ui.model.CreatedStreamDto;
import io.arenadata.adbm.core.ui.model.RestorePointRecordDto;
import io.arenadata.adbm.core.ui.model.StreamDetailsDto;
import io.arenadata.adbm.core.ui.model.StreamDto;
import io.arenadata.adbm.core.ui.model.StreamStatusHistoryDto;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StreamMapperImpl extends StreamMapper {
    /**
     * Converts the stream's action into actionData; only toDetailsDto uses it.
     */
    private final ActionMapper actionMapper;

    @Autowired
    public StreamMapperImpl(ActionMapper actionMapper) {
        this.actionMapper = actionMapper;
    }

    @Override
    public StreamDetailsDto toDetailsDto(StreamDetailsEntity streamDetails, Collection<StreamHistoryEntity> streamHistories, Collection<StreamLogEntity> streamLogs, ActionEntity action, ClusterGroupRecord clusterGroup) {
        // Null is returned only when all five arguments are null; any single non-null argument
        // yields a DTO. A missing streamDetails just skips the scalar copy, but getReplicationLag
        // at the end still dereferences streamDetails and streamLogs.
        if (streamDetails == null && streamHistories == null && streamLogs == null && action == null && clusterGroup == null) {
            return null;
        }

        StreamDetailsDto streamDetailsDto = new StreamDetailsDto();

        // Status, restore type, mirror restore mode and error handling mode go through converters
        // that call getValue, so each must be non-null; only the resume handler may be null.
        if (streamDetails != null) {
            streamDetailsDto.setId(streamDetails.getId());
            streamDetailsDto.setUsername(streamDetails.getUsername());
            streamDetailsDto.setStartTime(timestampToLong(streamDetails.getStartTime()));
            streamDetailsDto.setIsDelta(streamDetails.isDelta());
            streamDetailsDto.setIsForce(streamDetails.isForce());
            streamDetailsDto.setIsForceRestore(streamDetails.isForceRestore());
            streamDetailsDto.setStreamStatus(toStreamStatusDto(streamDetails.getStatus()));
            streamDetailsDto.setIsRunVerify(streamDetails.isRunVerify());
            streamDetailsDto.setIsGroupPromote(streamDetails.isGroupPromote());
            streamDetailsDto.setSourceClusterId(streamDetails.getSourceClusterId());
            streamDetailsDto.setSourceClusterGuid(streamDetails.getSourceClusterGuid());
            streamDetailsDto.setSourceClusterName(streamDetails.getSourceClusterName());
            streamDetailsDto.setTargetClusterId(streamDetails.getTargetClusterId());
            streamDetailsDto.setTargetClusterGuid(streamDetails.getTargetClusterGuid());
            streamDetailsDto.setTargetClusterName(streamDetails.getTargetClusterName());
            // These restore point values are provisional: getReplicationLag replaces them when any
            // DONE log exists.
            streamDetailsDto.setRestorePointId(streamDetails.getRestorePointId());
            streamDetailsDto.setRestorePointName(streamDetails.getRestorePointName());
            streamDetailsDto.setRestoreType(toStreamingRestoreTypeDto(streamDetails.getRestoreType()));
            // A fresh ArrayList is built, so the DTO holds a separate list from the entity's; a
            // null list leaves the DTO field unset.
            List<String> databases = streamDetails.getDatabases();
            if (databases != null) {
                streamDetailsDto.setDatabases(new ArrayList<>(databases));
            }
            streamDetailsDto.setProcessMax(streamDetails.getProcessMax());
            streamDetailsDto.setRestoreId(streamDetails.getRestoreId());
            streamDetailsDto.setRepositoryPath(streamDetails.getRepositoryPath());
            streamDetailsDto.setMirrorRestoreMode(toMirrorRestoreModeDto(streamDetails.getMirrorRestoreMode()));
            streamDetailsDto.setErrorHandlingMode(toStreamingErrorHandlingModeDto(streamDetails.getErrorHandlingMode()));
            streamDetailsDto.setResumeHandler(toStreamingResumeHandlerDto(streamDetails.getResumeHandler()));
        }

        // Null collections stay null in the DTO instead of becoming empty lists.
        streamDetailsDto.setStreamStatusHistory(streamHistoryEntityCollectionToStreamStatusHistoryDtoList(streamHistories));
        streamDetailsDto.setRestorePointLog(streamLogEntityCollectionToRestorePointRecordDtoList(streamLogs));
        // The action is passed as is, null included.
        streamDetailsDto.setActionData(actionMapper.toActionDataDto(action));
        streamDetailsDto.setClusterGroup(clusterGroupRecordToClusterGroupShortInfoDto(clusterGroup));
        // Must stay after the field copy: it overwrites restorePointId and restorePointName set
        // above and fills the lag the copy leaves out.
        getReplicationLag(streamDetailsDto, streamDetails, streamLogs);
        return streamDetailsDto;
    }

    @Override
    public StreamDto toStreamDto(StreamInfoEntity input, ClusterGroupRecord clusterGroup) {
        // Null only when both inputs are null; a null input with a cluster group gives a DTO
        // carrying just the cluster group.
        if (input == null && clusterGroup == null) {
            return null;
        }

        StreamDto streamDto = new StreamDto();

        if (input != null) {
            streamDto.setId(input.getId());
            streamDto.setIsDelta(input.isDelta());
            streamDto.setIsForce(input.isForce());
            streamDto.setIsForceRestore(input.isForceRestore());
            streamDto.setStreamStatus(toStreamStatusDto(input.getStatus()));
            streamDto.setIsRunVerify(input.isRunVerify());
            streamDto.setSourceClusterId(input.getSourceClusterId());
            streamDto.setSourceClusterGuid(input.getSourceClusterGuid());
            streamDto.setSourceClusterName(input.getSourceClusterName());
            streamDto.setTargetClusterId(input.getTargetClusterId());
            streamDto.setTargetClusterGuid(input.getTargetClusterGuid());
            streamDto.setTargetClusterName(input.getTargetClusterName());
            streamDto.setStartTime(timestampToLong(input.getStartTime()));
            streamDto.setRestorePointId(input.getRestorePointId());
            streamDto.setRestoreType(toStreamingRestoreTypeDto(input.getRestoreType()));
            List<String> list = input.getDatabases();
            if (list != null) {
                streamDto.setDatabases(new ArrayList<>(list));
            }
            streamDto.setProcessMax(input.getProcessMax());
            streamDto.setUsername(input.getUsername());
            // Takes the lag already present on the info entity rather than computing it from
            // stream logs as toDetailsDto does.
            streamDto.setReplicationLag(input.getReplicationLag());
            streamDto.setMirrorRestoreMode(toMirrorRestoreModeDto(input.getMirrorRestoreMode()));
            streamDto.setErrorHandlingMode(toStreamingErrorHandlingModeDto(input.getErrorHandlingMode()));
            streamDto.setResumeHandler(toStreamingResumeHandlerDto(input.getResumeHandler()));
        }

        streamDto.setClusterGroup(clusterGroupRecordToClusterGroupShortInfoDto(clusterGroup));
        return streamDto;
    }

    @Override
    public CreatedStreamDto toCreatedStreamDto(StreamInfoEntity input, ClusterGroupRecord clusterGroup) {
        // Same null rule and field copy as toStreamDto, except that no replication lag is set.
        if (input == null && clusterGroup == null) {
            return null;
        }

        CreatedStreamDto createdStreamDto = new CreatedStreamDto();

        if (input != null) {
            createdStreamDto.setId(input.getId());
            createdStreamDto.setIsDelta(input.isDelta());
            createdStreamDto.setIsForce(input.isForce());
            createdStreamDto.setIsForceRestore(input.isForceRestore());
            createdStreamDto.setStreamStatus(toStreamStatusDto(input.getStatus()));
            createdStreamDto.setIsRunVerify(input.isRunVerify());
            createdStreamDto.setSourceClusterId(input.getSourceClusterId());
            createdStreamDto.setSourceClusterGuid(input.getSourceClusterGuid());
            createdStreamDto.setSourceClusterName(input.getSourceClusterName());
            createdStreamDto.setTargetClusterId(input.getTargetClusterId());
            createdStreamDto.setTargetClusterGuid(input.getTargetClusterGuid());
            createdStreamDto.setTargetClusterName(input.getTargetClusterName());
            createdStreamDto.setStartTime(timestampToLong(input.getStartTime()));
            createdStreamDto.setRestorePointId(input.getRestorePointId());
            createdStreamDto.setRestoreType(toStreamingRestoreTypeDto(input.getRestoreType()));
            List<String> list = input.getDatabases();
            if (list != null) {
                createdStreamDto.setDatabases(new ArrayList<>(list));
            }
            createdStreamDto.setProcessMax(input.getProcessMax());
            createdStreamDto.setUsername(input.getUsername());
            createdStreamDto.setMirrorRestoreMode(toMirrorRestoreModeDto(input.getMirrorRestoreMode()));
            createdStreamDto.setErrorHandlingMode(toStreamingErrorHandlingModeDto(input.getErrorHandlingMode()));
            createdStreamDto.setResumeHandler(toStreamingResumeHandlerDto(input.getResumeHandler()));
        }

        createdStreamDto.setClusterGroup(clusterGroupRecordToClusterGroupShortInfoDto(clusterGroup));
        return createdStreamDto;
    }

    @Override
    public StreamStatusHistoryDto toStreamStatusHistoryDto(StreamHistoryEntity entity) {
        // A null history row maps to null, so a collection with null elements keeps them as null
        // entries.
        if (entity == null) {
            return null;
        }

        StreamStatusHistoryDto streamStatusHistoryDto = new StreamStatusHistoryDto();

        streamStatusHistoryDto.setStreamStatus(toStreamStatusDto(entity.getStatus()));
        streamStatusHistoryDto.setId(entity.getId());
        streamStatusHistoryDto.setStartTime(timestampToLong(entity.getStartTime()));

        return streamStatusHistoryDto;
    }

    @Override
    public StreamEntity toStreamEntity(CreateStreamRequestDto dto, String username) {
        // Null only when both are null; a null dto with a username still builds an entity carrying
        // only username, status and resume handler.
        if (dto == null && username == null) {
            return null;
        }

        StreamEntity.StreamEntityBuilder<?, ?> streamEntity = StreamEntity.builder();

        // The request's boxed fields (copyConfigId, isDelta, isForce, processMax, isRunVerify,
        // isGroupPromote) are applied only when non-null, so a missing value leaves whatever the
        // builder holds by default.
        if (dto != null) {
            if (dto.getCopyConfigId() != null) {
                streamEntity.copyConfigId(dto.getCopyConfigId());
            }
            streamEntity.restorePointId(dto.getRestorePointId());
            // restoreType here, and mirrorRestoreMode and errorHandlingMode below, are converted
            // unconditionally, and each converter calls getValue, so a request lacking any of them
            // throws NullPointerException.
            streamEntity.restoreType(toRestoreType(dto.getRestoreType()));
            List<String> list = dto.getDatabases();
            if (list != null) {
                streamEntity.databases(new ArrayList<>(list));
            }
            if (dto.getIsDelta() != null) {
                streamEntity.isDelta(dto.getIsDelta());
            }
            if (dto.getIsForce() != null) {
                streamEntity.isForce(dto.getIsForce());
            }
            if (dto.getProcessMax() != null) {
                streamEntity.processMax(dto.getProcessMax());
            }
            streamEntity.repositoryPath(dto.getRepositoryPath());
            streamEntity.mirrorRestoreMode(toMirrorRestoreMode(dto.getMirrorRestoreMode()));
            streamEntity.errorHandlingMode(toStreamingErrorHandlingMode(dto.getErrorHandlingMode()));
            if (dto.getIsRunVerify() != null) {
                streamEntity.isRunVerify(dto.getIsRunVerify());
            }
            if (dto.getIsGroupPromote() != null) {
                streamEntity.isGroupPromote(dto.getIsGroupPromote());
            }
        }

        // Set after the request fields, so the fixed INIT status and STREAMING_NOOP handler hold
        // for every new stream.
        streamEntity.username(username);
        streamEntity.status(StreamStatus.INIT);
        streamEntity.resumeHandler(StreamingResumeHandler.STREAMING_NOOP);

        return streamEntity.build();
    }

    protected List<StreamStatusHistoryDto> streamHistoryEntityCollectionToStreamStatusHistoryDtoList(Collection<StreamHistoryEntity> collection) {
        if (collection == null) {
            return null;
        }

        // Presized to the collection and filled in its iteration order, so the list matches the
        // source entry for entry.
        List<StreamStatusHistoryDto> list = new ArrayList<>(collection.size());
        for (StreamHistoryEntity streamHistoryEntity : collection) {
            list.add(toStreamStatusHistoryDto(streamHistoryEntity));
        }

        return list;
    }

    /**
     * Each log goes through toRestorePointRecordDto, which dereferences the entry, so unlike the
     * history helper a null element throws here.
     */
    protected List<RestorePointRecordDto> streamLogEntityCollectionToRestorePointRecordDtoList(Collection<StreamLogEntity> collection) {
        if (collection == null) {
            return null;
        }

        List<RestorePointRecordDto> list = new ArrayList<>(collection.size());
        for (StreamLogEntity streamLogEntity : collection) {
            list.add(toRestorePointRecordDto(streamLogEntity));
        }

        return list;
    }

    /**
     * Only the id and name of the cluster group record are carried over; a null record gives a
     * null clusterGroup field.
     */
    protected ClusterGroupShortInfoDto clusterGroupRecordToClusterGroupShortInfoDto(ClusterGroupRecord clusterGroupRecord) {
        if (clusterGroupRecord == null) {
            return null;
        }

        ClusterGroupShortInfoDto clusterGroupShortInfoDto = new ClusterGroupShortInfoDto();

        clusterGroupShortInfoDto.setId(clusterGroupRecord.getId());
        clusterGroupShortInfoDto.setName(clusterGroupRecord.getName());

        return clusterGroupShortInfoDto;
    }
}
