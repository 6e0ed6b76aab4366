/*
 * Manages backup configuration records and the storage record linked to each one, keeping the two
 * in step inside Spring transactions. Reads fetch the config from the backup config repository and
 * then attach the storage wrapper looked up by config id, so a config without linked storage fails
 * with the storage service's IllegalStateException. Writes compute a repo hash from the timeline,
 * stanza, relative path and storage id, store the config, point the storage record at the config
 * id and store it, then reload the result through get. The version-pruning methods clear the
 * cluster's reference to its config before deleting later versions, all in one transaction.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.exception.NotAllowedChangesInBackupConfigException;
import io.arenadata.adbm.core.repository.pg.BackupConfigRepository;
import io.arenadata.adbm.core.repository.pg.ClusterRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterConfigExtendedEntity;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupConfigStorageService;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

@Service
@RequiredArgsConstructor
public class BackupConfigServiceImpl implements BackupConfigService {
    private static final Logger log = LoggerFactory.getLogger(BackupConfigServiceImpl.class);

    private final BackupConfigRepository backupConfigRepository;
    private final BackupConfigStorageService backupConfigStorageService;
    private final ClusterRepository clusterRepository;
    /**
     * Wraps each multi-step write so that an unchecked exception from any step rolls back every
     * change made before it in the same callback.
     */
    private final TransactionTemplate txTemplate;

    @Override
    public BackupConfigEntity get(int id) {
        // Throws ResourceNotFoundException when the config row is absent; the storage lookup runs
        // only for a found row and throws IllegalStateException if none is linked.
        return backupConfigRepository.get(id)
                .map(backupConfig -> {
                    backupConfig.setBackupConfigStorageWrapper(backupConfigStorageService.getByBackupConfigId(id));
                    return backupConfig;
                })
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Backup configuration with id %d does not exist", id)));
    }

    @Override
    public BackupConfigEntity create(BackupConfigEntity backupConfig) {
        return createBackupConfigInTx(backupConfig);
    }

    @Override
    public BackupConfigEntity update(BackupConfigEntity backupConfig) {
        return txTemplate.execute(transactionStatus -> {
            log.info("Updating backup config by id: {}", backupConfig.getId());
            // Loading the stored copy through get means an unknown id fails here, before anything
            // is written.
            final BackupConfigEntity existsBackupConfig = get(backupConfig.getId());
            // Configs already in APPLIED state cannot be edited; every other status may be.
            if (existsBackupConfig.getStatus() == BackupConfigStatus.APPLIED) {
                throw new NotAllowedChangesInBackupConfigException();
            }

            BackupConfigStorageRecord backupConfigStorage = backupConfig.getBackupConfigStorageWrapper().getBackupConfigStorage();
            // The hash is recomputed on every update because any of its four inputs may have
            // changed in the incoming entity.
            String repoHash = createRepoHash(backupConfig.getTimelineId(), backupConfig.getStanzaName(),
                    backupConfigStorage.getRelativePath(), backupConfigStorage.getBackupStorageId());
            backupConfig.setRepoHash(repoHash);
            backupConfigRepository.update(backupConfig);
            // Ties the incoming storage record to this config id and flags it as changed before
            // handing it to the storage service's create, not to an update call.
            backupConfigStorage.setBackupConfigId(backupConfig.getId());
            backupConfigStorage.changed(true);
            backupConfigStorageService.create(backupConfigStorage);
            // Reloads inside the same transaction so the caller gets the stored state together
            // with its storage wrapper.
            return get(backupConfig.getId());
        });
    }

    @Override
    public void updateTopology(int backupConfigId, ClusterTopology clusterTopology) {
        backupConfigRepository.updateTopology(backupConfigId, clusterTopology);
    }

    @Override
    public void updateStatus(int id, BackupConfigStatus status) {
        backupConfigRepository.updateStatus(id, status);
    }

    private BackupConfigEntity createBackupConfigInTx(BackupConfigEntity backupConfig) {
        // The config id comes from the repository insert and must exist before the storage record
        // can reference it, which fixes the order: insert config, link storage, insert storage,
        // reload.
        return txTemplate.execute(transactionStatus -> {
            BackupConfigStorageRecord backupConfigStorage = backupConfig.getBackupConfigStorageWrapper().getBackupConfigStorage();
            String repoHash = createRepoHash(backupConfig.getTimelineId(), backupConfig.getStanzaName(),
                    backupConfigStorage.getRelativePath(), backupConfigStorage.getBackupStorageId());
            backupConfig.setRepoHash(repoHash);
            int backupConfigId = backupConfigRepository.create(backupConfig);
            backupConfigStorage.setBackupConfigId(backupConfigId);
            backupConfigStorageService.create(backupConfigStorage);
            return get(backupConfigId);
        });
    }

    @Override
    public BackupConfigEntity getLatest(int clusterId) {
        // Returns null rather than an empty Optional when the cluster has no config, so callers
        // must check for null.
        return backupConfigRepository.getLastBackupConfig(clusterId)
                .map(backupConfig -> {
                    backupConfig.setBackupConfigStorageWrapper(backupConfigStorageService.getByBackupConfigId(backupConfig.getId()));
                    return backupConfig;
                })
                .orElse(null);
    }

    @Override
    public void cleanup() {
        backupConfigRepository.cleanup();
    }

    @Override
    public void delete(int id) {
        backupConfigStorageService.deleteByBackupConfigId(id);
        backupConfigRepository.delete(id);
    }

    @Override
    public void deleteDraftsKeepingLastNRecords(int clusterId, int recordCount) {
        backupConfigRepository.deleteDraftsKeepingLastNRecords(clusterId, recordCount);
    }

    @Override
    public Collection<BackupConfigEntity> getLatestActual(int clusterId) {
        // Looks up the storage wrapper once per config, so a result of n configs costs n storage
        // queries, and any config without linked storage makes the whole call throw.
        return backupConfigRepository.getLatestActual(clusterId).stream()
                .peek(backupConfig -> backupConfig.setBackupConfigStorageWrapper(
                        backupConfigStorageService.getByBackupConfigId(backupConfig.getId())))
                .collect(Collectors.toList());
    }

    @Override
    public Collection<Integer> getLatestActualTimelineIds(int clusterId) {
        return backupConfigRepository.getLatestActualTimelineIds(clusterId);
    }

    @Override
    public Collection<BackupConfigEntity> getAll(Collection<Integer> ids, boolean withStorageData) {
        // Storage wrappers are attached only when withStorageData is true; otherwise the
        // repository's collection is returned as it came.
        Collection<BackupConfigEntity> all = backupConfigRepository.getAll(ids);
        if (withStorageData) {
            all = all.stream()
                    .peek(backupConfig -> backupConfig.setBackupConfigStorageWrapper(
                            backupConfigStorageService.getByBackupConfigId(backupConfig.getId())))
                    .collect(Collectors.toList());
        }
        return all;
    }

    @Override
    public Optional<Integer> getLatestBackupConfigId(int clusterId) {
        return backupConfigRepository.getLatestBackupConfigId(clusterId);
    }

    @Override
    public Collection<ClusterConfigExtendedEntity> getAllClusterConfigs(int clusterId) {
        return backupConfigRepository.getAllClusterConfigs(clusterId);
    }

    @Override
    public int createBackupConfigBasedOnOriginalAndRemoveAllGroupConfigs(BackupConfigEntity backupConfig) {
        // All steps share one transaction: clear the cluster's config reference, delete the
        // cluster's versions above the given one, insert the given config with a new hash and its
        // storage record, and restrict the cluster's allowed actions to APPLY_BACKUP_CONFIG.
        // Example: with versions 1 to 5 stored and a config carrying version 3, versions 4 and 5
        // are deleted before the insert.
        return txTemplate.execute(transactionStatus -> {
            // Cleared first so the cluster is not left referring to a config row that the next
            // step deletes.
            clusterRepository.nullifyBackupConfigId(backupConfig.getClusterId());
            backupConfigRepository.deleteVersionsGt(backupConfig.getClusterId(), backupConfig.getVersion());
            BackupConfigStorageRecord backupConfigStorage = backupConfig.getBackupConfigStorageWrapper().getBackupConfigStorage();
            String repoHash = createRepoHash(backupConfig.getTimelineId(), backupConfig.getStanzaName(),
                    backupConfigStorage.getRelativePath(), backupConfigStorage.getBackupStorageId());
            backupConfig.setRepoHash(repoHash);

            int backupConfigId = backupConfigRepository.create(backupConfig);
            backupConfigStorage.setBackupConfigId(backupConfigId);
            backupConfigStorageService.create(backupConfigStorage);
            clusterRepository.updateAllowedActions(backupConfig.getClusterId(), List.of(AvailableClusterActionDto.APPLY_BACKUP_CONFIG));
            // Returns only the new id, not a reloaded entity as create does.
            return backupConfigId;
        });
    }

    @Override
    public void removeAllGroupConfigs(int originalBackupConfigId) {
        txTemplate.executeWithoutResult(transactionStatus -> {
            // Looking up the original supplies the cluster id and version; an unknown id throws
            // here and the transaction rolls back before anything is deleted.
            BackupConfigEntity backupConfig = get(originalBackupConfigId);
            clusterRepository.nullifyBackupConfigId(backupConfig.getClusterId());
            backupConfigRepository.deleteVersionsGt(backupConfig.getClusterId(), backupConfig.getVersion());
        });
    }

    /**
     * Joins the four inputs with ";" and takes the MD5 hex digest, a 32-character lowercase
     * string. Example: timeline 3, stanza "main", path "a/b" and storage 7 hash the text
     * "3;main;a/b;7"; a null input is concatenated as the text "null", so it still yields a hash.
     */
    private static String createRepoHash(Integer timelineId, String stanzaName,
                                         String relativePath, Integer storageId) {
        String DELIMITER = ";";
        String hashableString = timelineId + DELIMITER + stanzaName + DELIMITER + relativePath + DELIMITER + storageId;
        return DigestUtils.md5Hex(hashableString);
    }
}
