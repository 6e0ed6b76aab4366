/*
 * Manages backup storages as versioned rows. Create stores a storage with its optional S3
 * settings, and update inserts a new storage row with the version raised by one plus a new S3 row
 * built from the previous version's. Delete drops every version once no backup config refers to
 * the storage. Writes run in the transaction template, so a rejected S3 setting rolls back the
 * storage row written before it. updateStorageState asks the cluster's dispatcher agent over gRPC
 * for space figures and saves them as a storage state whose status comes from per-storage limits.
 */
package io.arenadata.adbm.core.service.impl;

import static io.arenadata.adbm.db.model.tables.BackupStorage.BACKUP_STORAGE;

import ADBM.agent.GetStorageInfoRequest;
import ADBM.agent.GetStorageInfoResponse;

import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiRequestContextWrapper;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.dto.BackupStorageCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.mapper.BackupStorageMapper;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.mapper.S3StorageMapper;
import io.arenadata.adbm.core.audit.AuditDiff;
import io.arenadata.adbm.core.audit.AuditHelper;
import io.arenadata.adbm.core.audit.AuditService;
import io.arenadata.adbm.core.audit.AuditedEntity;
import io.arenadata.adbm.core.audit.AuditedOperationType;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.mapper.BackupRepositoryStorageMapper;
import io.arenadata.adbm.core.repository.pg.BackupConfigStorageRepository;
import io.arenadata.adbm.core.repository.pg.BackupStorageRepository;
import io.arenadata.adbm.core.repository.pg.S3StorageRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.BackupStorageService;
import io.arenadata.adbm.core.service.S3CertificateService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;
import io.arenadata.adbm.core.ui.model.BackupStorageDetailsDto;
import io.arenadata.adbm.core.ui.model.CreateBackupStorageRequestDto;
import io.arenadata.adbm.core.ui.model.S3StorageDto;
import io.arenadata.adbm.core.ui.model.S3StorageRequestDto;
import io.arenadata.adbm.core.ui.model.UpdateBackupStorageRequestDto;
import io.arenadata.adbm.db.model.enums.AvailabilityStatus;
import io.arenadata.adbm.db.model.enums.StorageStatus;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateStatusRecord;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.jooq.TableField;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Backup storages are versioned: an update stores a new version of the storage (and of its S3
 * settings), so backup configs keep the version they were applied with. Creation, update and
 * deletion are audited.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class BackupStorageServiceImpl implements BackupStorageService {
    /**
     * Only these columns enter audit diffs, so a change to any other storage column does not show
     * in the audit log.
     */
    private static final List<TableField<BackupStorageRecord, ?>> STORAGE_AUDIT_FIELDS = List.of(
            BACKUP_STORAGE.ID, BACKUP_STORAGE.VERSION, BACKUP_STORAGE.NAME, BACKUP_STORAGE.TYPE, BACKUP_STORAGE.PATH);
    /**
     * These request property names are checked with context.hasProperty, which tells a property
     * sent as null apart from one left out. Only the first case clears the stored value.
     */
    private static final String S3_CA_CERTIFICATE = "s3.caCertificate";
    private static final String S3_KMS_KEY_ID = "s3.kmsKeyId";
    private static final String S3_SSE_CUSTOMER_KEY = "s3.sseCustomerKey";
    /**
     * Turns a used/total ratio into a percentage.
     */
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private final BackupStorageRepository backupStorageRepository;
    private final S3StorageRepository s3StorageRepository;
    private final BackupConfigStorageRepository backupConfigStorageRepository;
    private final BackupStorageMapper backupStorageMapper;
    private final S3StorageMapper s3StorageMapper;
    private final S3CertificateService s3CertificateService;
    private final BackupRepositoryStorageMapper backupRepositoryStorageMapper;
    private final AgentProvider agentProvider;
    private final AgentServiceStubProvider agentServiceStubProvider;
    private final AuditService auditService;
    private final MessageProvider messageProvider;
    /**
     * Wraps storage and S3 writes in one transaction. A RuntimeException thrown inside rolls all
     * of them back.
     */
    private final TransactionTemplate txTemplate;

    @Override
    public List<BackupStorageRecord> getBackupStorages(BackupStorageCriteriaDto backupStorageCriteriaDto) {
        return backupStorageRepository.getBackupStorages(backupStorageCriteriaDto);
    }

    @Override
    public BackupStorageRecord getByIdAndMaxVersion(int id) {
        // Resolves the newest version of the storage. Older versions stay readable through
        // getByIdAndVersion.
        return backupStorageRepository.getByIdAndMaxVersion(id)
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Backup storage with id %d does not exist", id)));
    }

    @Override
    public BackupStorageRecord getByIdAndVersion(int id, int version) {
        return backupStorageRepository.getByIdAndVersion(id, version)
                .orElseThrow(() -> new ResourceNotFoundException(
                        String.format("Backup storage with id %d and version %d does not exist", id, version)));
    }

    @Override
    public BackupStorageRecord getByBackupConfigId(int configId) {
        return backupStorageRepository.getByBackupConfigId(configId)
                .orElseThrow(() -> new ResourceNotFoundException(
                        String.format("There is no backup storage linked to backup config %d", configId)));
    }

    @Override
    public List<BackupStorageRecord> getByBackupConfigIds(Collection<Integer> configId) {
        return backupStorageRepository.getByBackupConfigIds(configId);
    }

    @Override
    public BackupStorageDetailsDto create(CreateBackupStorageRequestDto requestDto) {
        // The duplicate-name check runs before the transaction starts and throws a translated
        // message.
        if (backupStorageRepository.nameExists(requestDto.getName()).isPresent()) {
            throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.STORAGE_WITH_SAME_NAME_EXISTS));
        }
        BackupStorageRecord storage = backupStorageMapper.toRecord(requestDto);
        // Everything written from here on commits together. If S3 validation fails after the
        // storage row was created, that row is rolled back.
        return txTemplate.execute(status -> {
            BackupStorageRecord created = backupStorageRepository.create(storage);
            S3StorageDto s3Storage = null;
            // Only s3 storages get an S3 row. For other types, the details carry a null S3 part.
            if (StorageType.s3 == created.getType()) {
                S3StorageRequestDto s3Request = requestDto.getS3();
                if (s3Request == null) {
                    throw new IllegalArgumentException("S3 settings are required for a storage of type s3");
                }
                S3StorageRecord s3Record = s3StorageMapper.toRecord(new S3StorageRecord(), s3Request);
                // A certificate is stored only when its content is sent, and createCertificate
                // then also requires a file name. saveS3Storage rejects a file name sent without
                // content.
                if (s3Request.getCaCertificate() != null) {
                    s3Record.setCaCertId(createCertificate(s3Request));
                }
                s3Storage = saveS3Storage(created, s3Record, s3Request.getCaFile());
            }
            audit(created.getName(), AuditedOperationType.CREATE, AuditHelper.auditCreatedRecord(created, STORAGE_AUDIT_FIELDS));
            return backupStorageMapper.toDetailsDto(created, s3Storage);
        });
    }

    @Override
    public BackupStorageDetailsDto update(ApiRequestContextWrapper<UpdateBackupStorageRequestDto,
            ApiPojoIdRequestContext<UpdateBackupStorageRequestDto>> context) {
        ApiPojoIdRequestContext<UpdateBackupStorageRequestDto> requestContext = context.getContext();
        int storageId = requestContext.getId();
        UpdateBackupStorageRequestDto request = requestContext.getRequest();
        // The duplicate check runs only when a name is sent.
        if (request.getName() != null
                && backupStorageRepository.nameExistsNotInThisStorage(request.getName(), storageId).isPresent()) {
            throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.STORAGE_WITH_SAME_NAME_EXISTS));
        }
        return txTemplate.execute(status -> {
            // Read inside the transaction and copied before mapping, so current keeps the old
            // values for the audit diff below.
            BackupStorageRecord current = getByIdAndMaxVersion(storageId);
            BackupStorageRecord next = backupStorageMapper.toRecord(current.copy(), requestContext);
            // Every update is a new row: updating a storage at version 3 inserts version 4 and
            // leaves version 3 in place.
            next.setVersion(current.getVersion() + 1);
            BackupStorageRecord updated = backupStorageRepository.create(next);
            S3StorageDto s3Storage = null;
            if (StorageType.s3 == updated.getType()) {
                // The new S3 row starts from the previous version's S3 settings. If they are
                // missing, the error rolls back the new storage row too.
                S3StorageRecord currentS3 = s3StorageRepository.getByBackupStorageIdAndVersion(storageId, current.getVersion())
                        .orElseThrow(() -> new IllegalArgumentException(
                                messageProvider.get(TranslatedMessage.STORAGE_NO_PREVIOUS_VERSION)));
                S3StorageRequestDto s3Request = s3StorageMapper.toRequestDto(request.getS3());
                S3StorageRecord s3Record = s3StorageMapper.toRecord(currentS3.copy(), s3Request);
                // The certificate has three cases. New content creates a certificate and sets its
                // id, and a caCertificate property sent without content clears the id. Otherwise,
                // s3Record keeps whatever id the mapping from the previous version left.
                if (s3Request != null && s3Request.getCaCertificate() != null) {
                    s3Record.setCaCertId(createCertificate(s3Request));
                } else if (context.hasProperty(S3_CA_CERTIFICATE)) {
                    s3Record.setCaCertId(null);
                }
                // An explicit null clears a server-side encryption key, so the type can be changed.
                if (context.hasProperty(S3_KMS_KEY_ID) && s3Request.getKmsKeyId() == null) {
                    s3Record.setKmsKeyId(null);
                }
                if (context.hasProperty(S3_SSE_CUSTOMER_KEY) && s3Request.getSseCustomerKey() == null) {
                    s3Record.setSseCustomerKey(null);
                }
                // Stored under the new storage version, so each version has its own S3 row. With
                // no S3 part in the request, no file name is checked.
                s3Storage = saveS3Storage(updated, s3Record, s3Request != null ? s3Request.getCaFile() : null);
            }
            // The diff compares the previous and the new version over the audit fields only.
            audit(updated.getName(), AuditedOperationType.UPDATE,
                    AuditHelper.auditUpdatedRecord(current, updated, STORAGE_AUDIT_FIELDS));
            return backupStorageMapper.toDetailsDto(updated, s3Storage);
        });
    }

    @Override
    public BackupStorageDetailsDto getBackupStorageDetails(int storageId) {
        // Details always describe the newest version.
        BackupStorageRecord storage = getByIdAndMaxVersion(storageId);
        S3StorageDto s3Storage = null;
        if (StorageType.s3 == storage.getType()) {
            // A missing S3 row gives details without an S3 part instead of an error.
            s3Storage = s3StorageRepository.getByBackupStorageIdAndVersion(storageId, storage.getVersion())
                    .map(s3Record -> s3StorageMapper.toDto(s3Record, s3CertificateService.getCaFileName(s3Record.getCaCertId())))
                    .orElse(null);
        }
        BackupStorageDetailsDto details = backupStorageMapper.toDetailsDto(storage, s3Storage);
        // Adds the saved storage state, as written by updateStorageState, to the details.
        backupStorageMapper.enrichDetailsDto(details, backupStorageRepository.getStorageState(storageId));
        return details;
    }

    /**
     * Removes every version of a storage that no backup config uses, with its S3 settings, state
     * and limits. Returns the storage id.
     */
    @Override
    public int delete(int storageId) {
        // Fails with ResourceNotFoundException for an unknown id, before the usage check.
        BackupStorageRecord storage = getByIdAndMaxVersion(storageId);
        // Any backup config bound to the storage blocks deletion, and nothing is removed then.
        if (!backupConfigStorageRepository.getByStorageId(storageId).isEmpty()) {
            throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.BACKUP_STORAGE_CANNOT_BE_REMOVED));
        }
        txTemplate.executeWithoutResult(status -> {
            // The S3 rows of every version are read first, so their certificate ids are still
            // known after the rows are deleted.
            List<S3StorageRecord> s3Records = s3StorageRepository.getByBackupStorageId(storageId);
            s3Records.forEach(s3Record -> s3StorageRepository.delete(storageId, s3Record.getBackupStorageVersion()));
            // distinct keeps a certificate id used by several versions from being deleted twice.
            s3Records.stream()
                    .map(S3StorageRecord::getCaCertId)
                    .filter(Objects::nonNull)
                    .distinct()
                    .forEach(s3CertificateService::delete);
            // Limits and state go before the storage rows they refer to by storage id, and the
            // storage itself goes last.
            backupStorageRepository.deleteStorageStateLimits(storageId);
            backupStorageRepository.deleteStorageState(storageId);
            backupStorageRepository.delete(storageId);
        });
        // Audited after the transaction commits, from the record read before deletion, so a failed
        // delete is never audited.
        audit(storage.getName(), AuditedOperationType.DELETE, AuditHelper.auditDeletedRecord(storage, STORAGE_AUDIT_FIELDS));
        return storageId;
    }

    @Override
    public int saveStorageState(StorageStateRecord storageStateRecord) {
        return backupStorageRepository.saveStorageState(storageStateRecord);
    }

    /**
     * Asks the cluster's dispatcher agent for the space of the config's storage and saves the
     * storage state. Without a storage or a dispatcher this throws IllegalArgumentException, which
     * callers retry or skip; a storage the agent cannot read is saved as not available. The usage status
     * comes from the storage's limits; an S3 bucket with a configured size has that size as its
     * total space.
     */
    @Override
    public void updateStorageState(BackupConfigEntity backupConfig) throws IllegalArgumentException {
        BackupConfigStorageWrapper storageWrapper = backupConfig.getBackupConfigStorageWrapper();
        // Checked first, since both the agent request and the storage id come from the wrapper.
        if (storageWrapper == null || storageWrapper.getBackupStorage() == null) {
            throw new IllegalArgumentException("Backup config " + backupConfig.getId() + " has no backup storage");
        }
        GetStorageInfoRequest request = backupRepositoryStorageMapper.toStorageInfoMessage(storageWrapper);
        int storageId = storageWrapper.getBackupStorage().getId();
        String agentServer;
        try {
            // A missing or failing dispatcher lookup is rethrown as IllegalArgumentException with
            // the cause kept, as the method's contract states.
            agentServer = agentProvider.getActiveDispatcher(backupConfig.getClusterId()).getAgentServer();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("No agent to get the state of storage " + storageId + " from: " + e.getMessage(), e);
        }

        // The state starts with the storage id and the current time from the application clock, so
        // both outcomes below save a dated row.
        StorageStateRecord state = new StorageStateRecord();
        state.setStorageId(storageId);
        state.setUpdateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
        GetStorageInfoResponse storageInfo;
        try {
            // Any RuntimeException from the agent call is logged and saved as Not_Available with
            // status Unknown. The method then returns normally, leaving the space fields unset.
            storageInfo = agentServiceStubProvider.apply(agentServer, stub -> stub.getStorageInfo(request));
        } catch (RuntimeException e) {
            log.warn("Failed to get info of storage {} from agent {}: {}", storageId, agentServer, e.getMessage());
            state.setAvailability(AvailabilityStatus.Not_Available);
            state.setStatus(StorageStatus.Unknown);
            saveStorageState(state);
            return;
        }
        BigInteger usedSpace = BigInteger.valueOf(storageInfo.getUsedSpace());
        BigInteger totalSpace = BigInteger.valueOf(storageInfo.getTotalSpace());
        S3StorageRecord s3Storage = storageWrapper.getS3Storage();
        // A positive configured bucket size replaces the agent's total. An agent reporting 10 TB
        // for a bucket sized 1 TB gives a total of 1 TB, while a null, zero or negative size keeps
        // the agent value.
        if (s3Storage != null && s3Storage.getBucketSize() != null && s3Storage.getBucketSize().signum() > 0) {
            totalSpace = s3Storage.getBucketSize();
        }
        state.setAvailability(AvailabilityStatus.Available);
        state.setUsedSpace(usedSpace);
        state.setTotalSpace(totalSpace);
        state.setArchive(BigInteger.valueOf(storageInfo.getArchive()));
        state.setBackup(BigInteger.valueOf(storageInfo.getBackup()));
        // A zero total gives status Unknown with free space and usage unset, which also avoids
        // dividing by zero. For example, used 250 of 1000 gives 250*100/1000 = 25.00 percent
        // (HALF_UP at two places) and free space 750.
        if (totalSpace.signum() > 0) {
            BigDecimal usagePercentage = new BigDecimal(usedSpace).multiply(HUNDRED)
                    .divide(new BigDecimal(totalSpace), 2, RoundingMode.HALF_UP);
            state.setFreeSpace(totalSpace.subtract(usedSpace));
            state.setUsagePercentage(usagePercentage);
            state.setStatus(getStatus(storageId, usagePercentage));
        } else {
            state.setStatus(StorageStatus.Unknown);
        }
        saveStorageState(state);
    }

    @Override
    public StorageStateRecord getStorageState(int storageId) {
        return backupStorageRepository.getStorageState(storageId);
    }

    @Override
    public List<StorageStateRecord> getStoragesState(List<Integer> storageIds) {
        return backupStorageRepository.getStoragesState(storageIds);
    }

    @Override
    public int saveStorageStateLimits(List<StorageStateStatusRecord> limits) {
        return backupStorageRepository.saveStorageStateLimits(limits);
    }

    @Override
    public List<StorageStateStatusRecord> getStorageStateLimits(int storageId) {
        return backupStorageRepository.getStorageStateLimits(storageId);
    }

    /**
     * The status of the highest limit the usage reaches; Sufficient_space without limits.
     */
    private StorageStatus getStatus(int storageId, BigDecimal usagePercentage) {
        // Limits are sorted by minimum capacity from highest to lowest, and the first one the
        // usage reaches wins. With limits at 70 and 90, a usage of 85.00 skips 90 and returns the
        // 70 limit's status. A usage of 50.00 reaches neither and gives Sufficient_space.
        return getStorageStateLimits(storageId).stream()
                .sorted(Comparator.comparing(StorageStateStatusRecord::getMinCapacity).reversed())
                .filter(limit -> usagePercentage.compareTo(BigDecimal.valueOf(limit.getMinCapacity())) >= 0)
                .map(StorageStateStatusRecord::getStatus)
                .findFirst()
                .orElse(StorageStatus.Sufficient_space);
    }

    /**
     * A certificate file name needs a certificate and the other way round; a certificate needs TLS
     * verification, and only one server-side encryption type may be set.
     */
    private S3StorageDto saveS3Storage(BackupStorageRecord storage, S3StorageRecord s3Record, String caFile) {
        // All checks run before the insert, so a rejected record is never stored and the caller's
        // transaction rolls back the storage row.
        if (StringUtils.isNotBlank(caFile) && s3Record.getCaCertId() == null) {
            throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.STORAGE_NO_CERTIFICATE_PROVIDED));
        }
        // A null TLS flag passes, since only an explicit false together with a certificate is
        // rejected.
        if (s3Record.getCaCertId() != null && Boolean.FALSE.equals(s3Record.getIsTlsVerificationRequired())) {
            throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.STORAGE_CERTIFICATE_WITH_WRONG_FLAG));
        }
        if (s3Record.getKmsKeyId() != null && s3Record.getSseCustomerKey() != null) {
            throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.STORAGE_BOTH_SERVER_SIDE_ENCRYPTION_TYPES));
        }
        // Binds the S3 row to the exact storage id and version just written.
        s3Record.setBackupStorageId(storage.getId());
        s3Record.setBackupStorageVersion(storage.getVersion());
        S3StorageRecord saved = s3StorageRepository.create(s3Record);
        // The returned DTO carries the certificate file name, looked up by the saved certificate
        // id.
        return s3StorageMapper.toDto(saved, s3CertificateService.getCaFileName(saved.getCaCertId()));
    }

    private int createCertificate(S3StorageRequestDto s3Request) {
        // The file name is checked before the content is validated, and both before the
        // certificate is created, so an invalid upload stores nothing.
        if (StringUtils.isBlank(s3Request.getCaFile())) {
            throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.STORAGE_NO_CA_FILENAME));
        }
        s3CertificateService.validate(s3Request.getCaCertificate());
        return s3CertificateService.create(s3Request).getId();
    }

    private void audit(String storageName, AuditedOperationType operationType, List<AuditDiff> diffs) {
        // Audit entries name the storage, not its id.
        auditService.auditEntity(storageName, AuditedEntity.STORAGE, operationType, diffs);
    }
}
