/*
 * Backup side of the cluster progress consumer. It handles the two physical backup agent action
 * types and looks up backups by root action id. It merges their stored progress into each batch
 * and saves the merged JSON on the backup through its guid.
 */
package io.arenadata.adbm.core.camel.common.consumer.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.ClusterProgress;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class BackupProgressConsumer extends AbstractClusterProgressConsumer<BackupEntity> {
    public static final String THREAD_NAME = "backup-progress";
    private final BackupService backupService;

    public BackupProgressConsumer(BackupService backupService,
                                  ActionService actionService,
                                  ObjectMapper objectMapper) {
        super(actionService, objectMapper, THREAD_NAME);
        this.backupService = backupService;
    }

    @Override
    protected Map<UUID, BackupEntity> getEntityActionMap(Set<UUID> entityActionIds,
                                                         List<ActionProgress> progressBatch) {
        // Previously saved progress on each backup is parsed and appended to the batch. After
        // merging, segments absent from the new reports therefore keep their stored values.
        val backups = backupService.getByActionIds(entityActionIds);
        val backupActionMap = new HashMap<UUID, BackupEntity>();
        backups.forEach(backup -> {
            backupActionMap.put(backup.getActionId(), backup);
            // Backups with blank progress have nothing stored to merge.
            if (StringUtils.isNotBlank(backup.getProgress())) {
                try {
                    ClusterProgress backupProgress = objectMapper.readValue(backup.getProgress(), new TypeReference<>() {
                    });
                    progressBatch.add(new ActionProgress(backup.getActionId(), backupProgress));
                } catch (JsonProcessingException e) {
                    log.error("Couldn't read backup progress from database: {}", e.getMessage(), e);
                }
            }
        });
        return backupActionMap;
    }

    @Override
    protected void updateEntityProgress(UUID actionId, Map<UUID, BackupEntity> backupActionMap, String json) {
        // A root with no backup in the map gives null here. The resulting exception is caught per
        // root by the base class, which logs it.
        BackupEntity backup = backupActionMap.get(actionId);
        backupService.updateProgress(backup.getGuid(), json);
    }

    @Override
    public Collection<ActionType> getType() {
        // Progress reports of these two action types are routed to this consumer.
        return List.of(ActionType.START_PHYSICAL_BACKUP_AGENTS,
                ActionType.RESUME_PHYSICAL_BACKUP_REQUEST_IN_AGENTS);
    }
}
