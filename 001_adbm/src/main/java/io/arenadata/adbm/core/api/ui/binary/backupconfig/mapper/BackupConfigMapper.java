/*
 * Converts a stored backup configuration entity into the UI model and pairs it with the owning
 * username. toLeft builds the top-level DTO and hands each option group to its own private helper.
 * Each helper reads only from the entity and returns a fresh DTO. Entity enums are bridged to DTO
 * enums through their string values. Buffer size is the exception: it goes through a static lookup
 * map built once when the class loads.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.mapper;

import io.arenadata.adbm.common.mapper.Mapper;
import io.arenadata.adbm.core.dto.common.UsernameWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.FastStart;
import io.arenadata.adbm.core.ui.model.BackupCompressionOptionDto;
import io.arenadata.adbm.core.ui.model.BackupCompressionTypeDto;
import io.arenadata.adbm.core.ui.model.BackupConfigDto;
import io.arenadata.adbm.core.ui.model.BackupConfigStatusDto;
import io.arenadata.adbm.core.ui.model.BackupGeneralOptionDto;
import io.arenadata.adbm.core.ui.model.BackupRunOptionDto;
import io.arenadata.adbm.core.ui.model.BackupTimeoutOptionDto;
import io.arenadata.adbm.core.ui.model.BackupWorkspaceOptionDto;
import io.arenadata.adbm.core.ui.model.BufferSizeDto;
import io.arenadata.adbm.core.ui.model.BufferSizeUnitDto;
import io.arenadata.adbm.core.ui.model.BundleLimitUnitDto;
import io.arenadata.adbm.core.ui.model.BundleSizeUnitDto;
import io.arenadata.adbm.core.ui.model.FastStartDto;
import io.arenadata.adbm.core.ui.model.FileLogLevelDto;
import io.arenadata.adbm.core.ui.model.StorageOptionsDto;
import io.arenadata.adbm.core.ui.model.StorageStateStatusDto;
import io.arenadata.adbm.db.model.enums.StorageStatus;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class BackupConfigMapper implements Mapper<UsernameWrapper<BackupConfigDto>, BackupConfigEntity> {

  /**
   * Indexes every BufferSizeDto constant by its toString parsed as an integer, so the number
   * stored in the entity can be turned back into the enum; Collectors.toMap throws
   * IllegalStateException if two constants parse to the same number.
   */
  private static final Map<Integer, BufferSizeDto> bufferSizeEnumMap = Arrays.stream(BufferSizeDto.values())
    .collect(Collectors.toMap(value -> Integer.valueOf(value.toString()), Function.identity()));

  /**
   * Plain map lookup: a size with no matching constant yields null rather than an error, so an
   * unsupported stored value leaves the compression DTO's buffer size unset.
   */
  public static BufferSizeDto getValue(Integer value) {
    return bufferSizeEnumMap.get(value);
  }

  /**
   * A null entity maps to null. Otherwise the username travels outside the DTO, in the wrapper.
   */
  @Override
  public UsernameWrapper<BackupConfigDto> toLeft(BackupConfigEntity input) {
    if (input == null) {
      return null;
    }

    BackupConfigDto configDto = new BackupConfigDto();

    configDto.setId(input.getId());
    configDto.setStanzaName(input.getStanzaName());
    configDto.setGeneralOps(createBackupGeneralOptionDto(input));
    configDto.setTimeoutOps(createBackupTimeoutOptionDto(input));
    configDto.setCompressionOps(createBackupCompressionOptionDto(input));
    configDto.setStorageOps(createStorageOptionsDto(input));
    // Only the fast-start flag is passed here, not the whole entity.
    configDto.setRunOps(createBackupRunOptionDto(input.getFastStart()));
    configDto.setWorkspaceOps(createWorkspaceOptionDto(input));
    // Status is converted by passing the entity enum's value string to
    // BackupConfigStatusDto.fromValue, so both enums must share those strings.
    configDto.setStatus(BackupConfigStatusDto.fromValue(input.getStatus().getValue()));

    return new UsernameWrapper<>(configDto, input.getUsername());
  }


  /**
   * Copies retention counts, logging and bundle settings. The log level and the two unit enums are
   * translated by value string and are dereferenced, so each must be non-null in the entity.
   */
  private BackupGeneralOptionDto createBackupGeneralOptionDto(BackupConfigEntity backupConfig) {
    BackupGeneralOptionDto generalOps = new BackupGeneralOptionDto();
    generalOps.setFullNum(backupConfig.getFullNum());
    generalOps.setDiffNum(backupConfig.getDiffNum());
    generalOps.setTotalNum(backupConfig.getTotalNum());
    generalOps.setFileLogLevel(FileLogLevelDto.fromValue(backupConfig.getFileLogLevel().getValue()));
    generalOps.setLogPath(backupConfig.getLogPath());
    generalOps.setBundleSize(backupConfig.getBundleSize());
    generalOps.setBundleSizeUnit(BundleSizeUnitDto.fromValue(backupConfig.getBundleSizeUnit().getValue()));
    generalOps.setBundleLimit(backupConfig.getBundleLimit());
    generalOps.setBundleLimitUnit(BundleLimitUnitDto.fromValue(backupConfig.getBundleLimitUnit().getValue()));
    generalOps.setUseBlockIncrementalBackup(backupConfig.isUseBlockIncrementalBackup());
    generalOps.setUseChecksums(backupConfig.isUseChecksums());

    return generalOps;
  }

  private BackupTimeoutOptionDto createBackupTimeoutOptionDto(BackupConfigEntity input) {
    BackupTimeoutOptionDto timeoutOptions = new BackupTimeoutOptionDto();
    timeoutOptions.setDbTimeout(input.getDbTimeout());
    timeoutOptions.setIoTimeout(input.getIoTimeout());
    timeoutOptions.setProtocolTimeout(input.getProtocolTimeout());
    timeoutOptions.setJobTimeout(input.getJobTimeout());

    return timeoutOptions;
  }

  private BackupCompressionOptionDto createBackupCompressionOptionDto(BackupConfigEntity input) {
    BackupCompressionOptionDto compressionOps = new BackupCompressionOptionDto();
    // Unlike the other enums, buffer size is stored as a number and resolved through the map built
    // above.
    compressionOps.setBufferSize(getValue(input.getBufferSize()));
    compressionOps.setBufferSizeUnit(BufferSizeUnitDto.fromValue(input.getBufferSizeUnit().getValue()));
    compressionOps.setCompressType(BackupCompressionTypeDto.fromValue(input.getCompressType().getValue()));
    compressionOps.setCompressLevel(input.getCompressLevel());
    compressionOps.setProcessMax(input.getProcessMax());

    return compressionOps;
  }

  /**
   * Anything other than FastStart.Y, including null, becomes FastStartDto.FALSE; for example
   * FastStart.Y gives TRUE, and FastStart.N or null gives FALSE.
   */
  private BackupRunOptionDto createBackupRunOptionDto(FastStart fastStart) {
    BackupRunOptionDto backupRunOptionDto = new BackupRunOptionDto();
    FastStartDto value = (fastStart == FastStart.Y) ? FastStartDto.TRUE : FastStartDto.FALSE;
    backupRunOptionDto.setFastStart(value);

    return backupRunOptionDto;
  }

  private BackupWorkspaceOptionDto createWorkspaceOptionDto(BackupConfigEntity input) {
    BackupWorkspaceOptionDto backupWorkspaceOptionDto = new BackupWorkspaceOptionDto();
    backupWorkspaceOptionDto.setTmpDir(input.getTmpDir());
    backupWorkspaceOptionDto.setTmpPortBase(input.getTmpPortBase());
    backupWorkspaceOptionDto.setTmpProcessMax(input.getTmpProcessMax());

    return backupWorkspaceOptionDto;
  }

  /**
   * Archive settings always come from the entity itself. The storage link and its status come from
   * a wrapper that the entity must supply, and each is copied only when present. A configuration
   * with no storage therefore yields a DTO with relative path, storage id and state left unset.
   */
  private StorageOptionsDto createStorageOptionsDto(BackupConfigEntity input) {
    StorageOptionsDto storageOptionsDto = new StorageOptionsDto();

    storageOptionsDto.setArchiveCommand(input.getArchiveCommand());
    storageOptionsDto.setArchiveTimeout(input.getArchiveTimeout());
    storageOptionsDto.setExcludePath(input.getExcludePath());

    BackupConfigStorageRecord backupConfigStorage = input.getBackupConfigStorageWrapper().getBackupConfigStorage();

    if (backupConfigStorage != null) {
      storageOptionsDto.setRelativePath(backupConfigStorage.getRelativePath());
      storageOptionsDto.setStorageId(backupConfigStorage.getBackupStorageId());
    }

    StorageStatus storageStatus = input.getBackupConfigStorageWrapper().getStorageStatus();
    if (storageStatus != null) {
      // Storage state is matched by the enum's literal rather than by a getValue string as the
      // other enums are.
      storageOptionsDto.setStorageState(StorageStateStatusDto.fromValue(storageStatus.getLiteral()));
    }

    return storageOptionsDto;
  }


}
