/*
 * Maps between the backup-configuration creation request and the entity, with a username wrapped
 * around each side. toLeft rebuilds only part of a request from an entity through private helpers:
 * stanza, two retention counts, timeouts and compression. toRight unpacks the request into the
 * entity's positional constructor. It fills the fields the request does not carry with nulls,
 * zeros and fixed constants, so each new configuration starts with status DRAFT.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.mapper;

import io.arenadata.adbm.common.model.backupconfig.CompressType;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.dto.common.UsernameWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BufferSizeUnit;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BundleLimitUnit;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BundleSizeUnit;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.FastStart;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.LogLevel;
import io.arenadata.adbm.core.ui.model.BackupCompressionOptionDto;
import io.arenadata.adbm.core.ui.model.BackupCompressionTypeDto;
import io.arenadata.adbm.core.ui.model.BackupGeneralOptionDto;
import io.arenadata.adbm.core.ui.model.BackupTimeoutOptionDto;
import io.arenadata.adbm.core.ui.model.BackupWorkspaceOptionDto;
import io.arenadata.adbm.core.ui.model.BufferSizeDto;
import io.arenadata.adbm.core.ui.model.BufferSizeUnitDto;
import io.arenadata.adbm.core.ui.model.CreateBackupConfigRequestDto;

import org.mapstruct.Mapper;
import org.springframework.stereotype.Component;

@Component
@Mapper
public class CreateBackupConfigRequestMapper
	implements io.arenadata.adbm.common.mapper.Mapper<UsernameWrapper<CreateBackupConfigRequestDto>, BackupConfigEntity> {
  @Override
  public UsernameWrapper<CreateBackupConfigRequestDto> toLeft(BackupConfigEntity input) {
	if (input == null) {
	  return null;
	}

	CreateBackupConfigRequestDto configDto = new CreateBackupConfigRequestDto();

	configDto.setStanzaName(input.getStanzaName());
	configDto.setGeneralOps(createBackupGeneralOptionDto(input));
	configDto.setTimeoutOps(createBackupTimeoutOptionDto(input));
	configDto.setCompressionOps(createBackupCompressionOptionDto(input));

	return new UsernameWrapper<>(configDto, input.getUsername());
  }


  /**
   * Only fullNum and diffNum are copied; the other general options stay unset in the request built
   * by toLeft.
   */
  private BackupGeneralOptionDto createBackupGeneralOptionDto(BackupConfigEntity backupConfig) {
	BackupGeneralOptionDto generalOps = new BackupGeneralOptionDto();
	generalOps.setFullNum(backupConfig.getFullNum());
	generalOps.setDiffNum(backupConfig.getDiffNum());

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
	// The stored number is turned into its string and matched with BufferSizeDto.fromValue, rather
	// than looked up through the map in BackupConfigMapper.
	compressionOps.setBufferSize(BufferSizeDto.fromValue(String.valueOf(input.getBufferSize())));
	compressionOps.setBufferSizeUnit(BufferSizeUnitDto.fromValue(input.getBufferSizeUnit().getValue()));
	compressionOps.setCompressType(BackupCompressionTypeDto.fromValue(input.getCompressType().getValue()));
	compressionOps.setCompressLevel(input.getCompressLevel());
	compressionOps.setProcessMax(input.getProcessMax());

	return compressionOps;
  }

  /**
   * The wrapper must be non-null, and a null request inside it returns null. Compression, timeout,
   * general and storage options are dereferenced directly and so are required, while workspace
   * options are optional.
   */
  @Override
  public BackupConfigEntity toRight(UsernameWrapper<CreateBackupConfigRequestDto> wrapper) {
	CreateBackupConfigRequestDto input = wrapper.getValue();

	if (input == null) {
	  return null;
	}

	BackupWorkspaceOptionDto workspaceOps = input.getWorkspaceOps();
	if (workspaceOps == null) {
	  // A missing workspace group is replaced by an empty DTO, so its three getters can still be
	  // read below without a null check.
	  workspaceOps = new BackupWorkspaceOptionDto();
	}

	// Arguments are positional and must stay in the exact order of the BackupConfigEntity
	// constructor, so adding or moving a field there means updating this list. Buffer size goes
	// from the DTO's value string back to an Integer: a value of "64" becomes 64, and a
	// non-numeric value throws NumberFormatException. The leading null, FastStart.Y, LogLevel.INFO
	// before the file log level, DRAFT, ArchiveMode.on and the two zeros are fixed here rather
	// than taken from the request.
	return new BackupConfigEntity(
		null,
		Integer.valueOf(input.getCompressionOps().getBufferSize().getValue()),
		BufferSizeUnit.fromValue(input.getCompressionOps().getBufferSizeUnit().getValue()),
		CompressType.fromValue(input.getCompressionOps().getCompressType().getValue()),
		input.getCompressionOps().getCompressLevel(),
		input.getTimeoutOps().getDbTimeout(),
		input.getTimeoutOps().getProtocolTimeout(),
		input.getTimeoutOps().getIoTimeout(),
		input.getTimeoutOps().getJobTimeout(),
		input.getCompressionOps().getProcessMax(),
		input.getStanzaName(),
		null,
		input.getGeneralOps().getFullNum(),
		input.getGeneralOps().getDiffNum(),
		input.getGeneralOps().getTotalNum(),
		LogLevel.INFO,
		LogLevel.fromValue(input.getGeneralOps().getFileLogLevel().getValue()),
		input.getGeneralOps().getLogPath(),
		FastStart.Y,
		wrapper.getUsername(),
		null,
		input.getGeneralOps().getBundleSize(),
		BundleSizeUnit.fromValue(input.getGeneralOps().getBundleSizeUnit().getValue()),
		input.getGeneralOps().getBundleLimit(),
		BundleLimitUnit.fromValue(input.getGeneralOps().getBundleLimitUnit().getValue()),
		input.getGeneralOps().getUseBlockIncrementalBackup(),
		BackupConfigStatus.DRAFT,
		null,
		null,
		workspaceOps.getTmpDir(),
		workspaceOps.getTmpPortBase(),
		workspaceOps.getTmpProcessMax(),
		input.getStorageOps().getArchiveCommand(),
		input.getStorageOps().getArchiveTimeout(),
		input.getStorageOps().getExcludePath(),
		null,
		0,
		0,
		null,
		null,
		ArchiveMode.on,
		input.getGeneralOps().getUseChecksums()
	);
  }
}
