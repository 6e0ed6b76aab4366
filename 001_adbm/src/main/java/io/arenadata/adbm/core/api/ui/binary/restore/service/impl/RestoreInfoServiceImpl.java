package io.arenadata.adbm.core.api.ui.binary.restore.service.impl;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoresCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.restore.mapper.RestoreMapper;
import io.arenadata.adbm.core.api.ui.binary.restore.service.RestoreInfoService;
import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.exception.InvalidFilterParameterException;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.ui.model.RestoreDetailsDto;
import io.arenadata.adbm.core.ui.model.RestoreDto;
import io.arenadata.adbm.core.ui.model.RestoreTypeDto;
import io.vertx.core.Future;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Service;

/**
 * Restore management service
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class RestoreInfoServiceImpl implements RestoreInfoService {
    private final RestoreService restoreService;
    private final FutureExecutor futureExecutor;
    private final ActionService actionService;
    private final RestoreMapper restoreMapper;
    private final StreamService streamService;

    /**
     * Get list of restore from db as dto
     *
     * @param criteriaDto search criteria
     * @return future with list of dto
     */
    @Override
    public Future<Collection<RestoreDto>> get(RestoresCriteriaDto criteriaDto) {
        // Invalid filter parameters are logged and turned into BadRequestException; any other
        // failure is passed on unchanged.
        return Future.future(promise -> getRestores(criteriaDto)
                .map(this::getDtoList)
                .onSuccess(promise::complete)
                .onFailure(error -> {
                    if (error instanceof InvalidFilterParameterException) {
                        log.error(error.getMessage(), error);
                        promise.fail(new BadRequestException(error.getMessage()));
                    } else {
                        promise.fail(error);
                    }
                })
        );
    }

    /**
     * Get restores from db
     *
     * @param criteriaDto search criteria
     * @return future of list of restore
     */
    private Future<Collection<RestoreInfoEntity>> getRestores(RestoresCriteriaDto criteriaDto) {
        // Exceptions from the query, such as invalid filters, are expected to arrive as failures
        // of this future, where get maps them.
        return futureExecutor.tryExecuteBlocking(() -> restoreService.getRestores(criteriaDto));
    }

    /**
     * Get list of dto from entities
     *
     * @param entities restore entity
     * @return list of dto
     */
    private Collection<RestoreDto> getDtoList(Collection<RestoreInfoEntity> entities) {
        // The result cannot be modified; no entities give an empty list.
        return entities.stream()
                .map(restoreMapper::toDto)
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * Get restore details
     *
     * @param restoreId restore id
     * @return future with details
     */
    @Override
    public Future<RestoreDetailsDto> getDetails(int restoreId) {
        // Error mapping matches get; the not-found exception thrown while mapping fails the future
        // and is passed on as is.
        return Future.future(promise -> getRestoreDetails(restoreId)
                .map(pair -> getRestoreDetailFromEntity(pair, restoreId))
                .onSuccess(promise::complete)
                .onFailure(error -> {
                    if (error instanceof InvalidFilterParameterException) {
                        log.error(error.getMessage(), error);
                        promise.fail(new BadRequestException(error.getMessage()));
                    } else {
                        promise.fail(error);
                    }
                })
        );
    }

    /**
     * Get restore details and list of table restores from db
     *
     * @param restoreId restore id
     * @return future with pair of restore details and list of table restores
     */
    private Future<Pair<RestoreDetailsEntity, List<RestoreTablesEntity>>> getRestoreDetails(int restoreId) {
        // Both queries run in one blocking task, so the tables are read even when the restore
        // itself is missing; the pair is checked afterwards.
        return futureExecutor.tryExecuteBlocking(() -> Pair.of(
                restoreService.getRestoreDetails(restoreId),
                restoreService.getRestoreTables(restoreId)));
    }

    /**
     * Get restore details dto from restore details entity
     *
     * @param restoreInfoPair pair of restore details and list of table restores
     * @param restoreId       restore id
     * @return restore details dto
     */
    private RestoreDetailsDto getRestoreDetailFromEntity(Pair<RestoreDetailsEntity, List<RestoreTablesEntity>> restoreInfoPair,
                                                         int restoreId) {
        RestoreDetailsEntity restoreDetails = restoreInfoPair.getLeft();
        List<RestoreTablesEntity> restoreTables = restoreInfoPair.getRight();
        // A missing details entity means the id is unknown, which is reported as
        // ResourceNotFoundException rather than an empty result.
        if (restoreDetails != null) {
            RestoreDetailsDto detailsDto = restoreMapper.toDto(restoreDetails, restoreTables);
            // Action data comes from a separate lookup by the restore's action id.
            detailsDto.setActionData(restoreMapper.toActionDataDto(actionService.get(restoreDetails.getActionId())));
            // The group-promote flag is looked up only for COPY and STREAMING restores. It is
            // taken from the first stream found for this restore and stays unset when there is
            // none.
            if (List.of(RestoreTypeDto.COPY, RestoreTypeDto.STREAMING).contains(detailsDto.getType())) {
                streamService.getList(StreamCriteriaDto.builder().restoreId(restoreId).build())
                        .stream()
                        .findFirst()
                        .ifPresent(stream -> detailsDto.setIsGroupPromote(stream.isGroupPromote()));
            }

            return detailsDto;
        } else {
            throw new ResourceNotFoundException("Restore with id " + restoreId + " does not exist");
        }
    }
}
