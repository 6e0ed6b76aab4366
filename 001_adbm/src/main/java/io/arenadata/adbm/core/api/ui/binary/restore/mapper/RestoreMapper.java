/*
 * Declares how stored restore records become the DTOs sent to the UI, and how UI restore requests
 * become RestoreRequestCamelDto objects. The abstract methods carry only mapping rules.
 * RestoreMapperImpl in this package implements them and calls back into the protected helpers here
 * for status, type, timestamp and name conversions. Two injected beans are shared by all calls:
 * the system-database exclusion list read by the "dbFilter" helper, and the description provider
 * behind the "actionName" helper. CommonMapper is listed in uses, which makes its conversions,
 * such as progress, available to these mappings.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.mapper;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.api.ui.binary.action.service.ActionDescriptionProvider;
import io.arenadata.adbm.core.api.ui.binary.common.mapper.CommonMapper;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.configuration.properties.SystemDatabasesProperties;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;
import io.arenadata.adbm.core.ui.model.ActionDataDto;
import io.arenadata.adbm.core.ui.model.BackupReferencesDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.core.ui.model.RestoreDetailsDto;
import io.arenadata.adbm.core.ui.model.RestoreDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreStatusDto;
import io.arenadata.adbm.core.ui.model.RestoreTableRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTableStatusDto;
import io.arenadata.adbm.core.ui.model.RestoreTargetTypeDto;
import io.arenadata.adbm.core.ui.model.RestoreTypeDto;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.sql.Timestamp;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.springframework.beans.factory.annotation.Autowired;

@Mapper(componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        uses = {CommonMapper.class})
public abstract class RestoreMapper {
    // Set by field injection, not through the subclass constructor, which takes only CommonMapper.
    // It stays null until Spring populates it, so getActionName works only on a fully wired bean.
    @Autowired
    protected ActionDescriptionProvider actonDescriptionProvider;
    // Supplies the exclusion list that getDatabases reads afresh on each call.
    @Autowired
    protected SystemDatabasesProperties systemDataBasesProperties;


    // Two sources feed one DTO. The entity fills most fields, while restoreTables becomes
    // actualTables. backupReferences is built from the whole entity, the boolean getters feed
    // is-prefixed targets, and the nested target is split into type and value. actionData is left
    // unset here.
    @Mappings({
            @Mapping(source = "entity", target = "backupReferences"),
            @Mapping(source = "restoreTables", target = "actualTables"),
            @Mapping(source = "entity.databases", target = "databases", qualifiedByName = "dbFilter"),
            @Mapping(source = "entity.delta", target = "isDelta"),
            @Mapping(source = "entity.force", target = "isForce"),
            @Mapping(source = "entity.forceRestore", target = "isForceRestore"),
            @Mapping(source = "entity.runVerify", target = "isRunVerify"),
            @Mapping(target = "actionData", ignore = true),
            @Mapping(source = "entity.target.targetType", target = "target.type"),
            @Mapping(source = "entity.target.target", target = "target.value")
    })
    public abstract RestoreDetailsDto toDto(RestoreDetailsEntity entity, List<RestoreTablesEntity> restoreTables);

    // Lighter list-view mapping: string status and type go through toRestoreStatusDto and
    // toRestoreTypeDto, and timestamps through timestampToLong.
    public abstract RestoreDto toDto(RestoreInfoEntity entity);

    // Table-level fields and restoreTarget are left unset, so the result carries only
    // database-level options.
    @Mappings({
            @Mapping(target = "tables", ignore = true),
            @Mapping(target = "targetDatabase", ignore = true),
            @Mapping(target = "tableSuffix", ignore = true),
            @Mapping(target = "tableProcesses", ignore = true),
            @Mapping(target = "restoreTarget", ignore = true)
    })
    public abstract RestoreRequestCamelDto toCamelDto(RestoreRequestDto requestDto);

    // Differs from the RestoreRequestDto variant in that restoreTarget is not ignored and is
    // copied across.
    @Mappings({
            @Mapping(target = "tables", ignore = true),
            @Mapping(target = "targetDatabase", ignore = true),
            @Mapping(target = "tableSuffix", ignore = true),
            @Mapping(target = "tableProcesses", ignore = true)
    })
    public abstract RestoreRequestCamelDto toCamelDto(RestoreRequestAdpgDto requestDto);

    // Table restore uses fixed options instead of request values: never delta, retry or
    // force-restore, always force, and one process.
    @Mappings({
            @Mapping(target = "isForceRestore", constant = "false"),
            @Mapping(target = "isDelta", constant = "false"),
            @Mapping(target = "isForce", constant = "true"),
            @Mapping(target = "isRetry", constant = "false"),
            @Mapping(target = "processMax", constant = "1"),
            @Mapping(target = "restoreTarget", ignore = true)
    })
    public abstract RestoreRequestCamelDto toCamelDto(RestoreTableRequestDto requestDto);

    // Gathers the backup id, config id and config version of a restore into one reference object.
    public abstract BackupReferencesDto toBackupReferencesDto(RestoreDetailsEntity entity);

    // name is computed from the whole entity by getActionName, not copied from a field.
    @Mapping(source = "entity", target = "name", qualifiedByName = "actionName")
    public abstract ActionDataDto toActionDataDto(ActionEntity entity);

    public abstract RestoreTargetType toRestoreTarget(RestoreTargetTypeDto restoreTargetTypeDto);

    // Matches on the enum's value string; the status must be non-null because getValue is called
    // on it directly.
    protected RestoreStatusDto toStatusDto(RestoreStatus restoreStatus) {
        return RestoreStatusDto.fromValue(restoreStatus.getValue());
    }

    // Tolerates null input and returns null for it. Otherwise the result is epoch milliseconds,
    // e.g. a timestamp one second after the epoch gives 1000.
    protected Long timestampToLong(Timestamp timestamp) {
        return Optional.ofNullable(timestamp).map(Timestamp::getTime).orElse(null);
    }

    protected BackupTypeDto toBackupDto(String backupType) {
        return BackupTypeDto.fromValue(backupType);
    }

    // Uses the constant name rather than a value field, so RestoreTableStatusDto.fromValue must
    // accept RestoreTableStatus names.
    protected RestoreTableStatusDto toRestoreTablesStatusDto(RestoreTableStatus restoreTableStatus) {
        return RestoreTableStatusDto.fromValue(restoreTableStatus.name());
    }

    // Exposes the action status as its raw string value, not as an enum.
    protected String toActionStatusDto(ActionStatus actionStatus) {
        return actionStatus.getValue();
    }

    protected RestoreTypeDto toRestoreTypeDto(String restoreType) {
        return RestoreTypeDto.fromValue(restoreType);
    }

    protected RestoreStatusDto toRestoreStatusDto(String restoreStatus) {
        return RestoreStatusDto.fromValue(restoreStatus);
    }

    // Keeps the input order and drops each database found in the configured exclude list. For
    // example, ["a","b","c"] with exclude ["b"] gives ["a","c"]. The input list must be non-null,
    // since stream() is called on it directly.
    @Named("dbFilter")
    protected List<String> getDatabases(List<String> allDatabases) {
        return allDatabases.stream()
                .filter(db -> !systemDataBasesProperties.getExclude().contains(db))
                .collect(Collectors.toList());
    }

    // Looks up the description by the action type's constant name. An action without a type gets a
    // null name and no lookup is made.
    @Named("actionName")
    protected String getActionName(ActionEntity actionEntity) {
        return actionEntity.getType() != null
                ? actonDescriptionProvider.get(actionEntity.getType().name())
                : null;
    }
}
