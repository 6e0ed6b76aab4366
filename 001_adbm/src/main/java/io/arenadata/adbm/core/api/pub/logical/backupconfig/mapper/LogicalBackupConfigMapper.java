/*
 * Converts a flat short backup-config entity into the API's LogicalBackupConfigDto by hand. It
 * copies each setting into a nested BackupConfigParamsDto and sets the id and repository-config id
 * on the outer object. Only the entity-to-DTO direction works, because toRight throws
 * UnsupportedOperationException.
 */
package io.arenadata.adbm.core.api.pub.logical.backupconfig.mapper;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDto;
import io.arenadata.adbm.api.backup.logical.model.CompressionTypeDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDto;
import io.arenadata.adbm.common.mapper.Mapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigShortEntity;

import lombok.val;
import org.springframework.stereotype.Component;

@Component
public class LogicalBackupConfigMapper implements Mapper<LogicalBackupConfigDto, LogicalBackupConfigShortEntity> {
    @Override
    public LogicalBackupConfigDto toLeft(LogicalBackupConfigShortEntity input) {
        val configParams = new BackupConfigParamsDto();
        configParams.setCompressionLevel(input.getCompressionLevel());
        // A null compression type on the entity stays null in the DTO. Otherwise it is matched by
        // its value to the DTO enum, the same conversion the MapStruct details mapper uses.
        configParams.setCompressionType(input.getCompressionType() != null ? CompressionTypeDto.fromValue(input.getCompressionType().getValue()) : null);
        configParams.setExcludeSchema(input.getExcludeSchema());
        configParams.setExcludeTable(input.getExcludeTable());
        configParams.setExcludeSchemaFile(input.getExcludeSchemaFile());
        configParams.setExcludeTableFile(input.getExcludeTableFile());
        configParams.setIncludeSchema(input.getIncludeSchema());
        configParams.setIncludeTable(input.getIncludeTable());
        configParams.setIncludeSchemaFile(input.getIncludeSchemaFile());
        configParams.setIncludeTableFile(input.getIncludeTableFile());
        configParams.setCopyQueueSize(input.getCopyQueueSize());
        configParams.setJobs(input.getJobs());
        configParams.setPluginConfig(input.getPluginConfig());

        // Any new entity setting must be copied above by hand, because nothing in this class maps
        // fields automatically.
        val backupConfigDto = new LogicalBackupConfigDto();
        backupConfigDto.setId(input.getId());
        backupConfigDto.setRepoConfigId(input.getRepoConfigId());
        backupConfigDto.setConfigParams(configParams);
        return backupConfigDto;
    }

    @Override
    public LogicalBackupConfigShortEntity toRight(LogicalBackupConfigDto input) {
        throw new UnsupportedOperationException();
    }
}
