/*
 * Restore side of the cluster progress consumer, serving self restore, mirror restore and stream
 * copy commands. Restore records are loaded by root action id, and their saved progress JSON is
 * parsed back into the batch so merging keeps earlier segment values. The merged JSON is written
 * back through the restore service by the record's id.
 */
package io.arenadata.adbm.core.camel.common.consumer.impl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.ClusterProgress;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestoreService;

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

import static io.arenadata.adbm.common.model.action.ActionType.PARALLEL_MIRROR_RESTORE_COMMAND;
import static io.arenadata.adbm.common.model.action.ActionType.PARALLEL_MIRROR_STREAM_COPY_COMMAND;
import static io.arenadata.adbm.common.model.action.ActionType.SELF_RESTORE_COMMAND;
import static io.arenadata.adbm.common.model.action.ActionType.STREAM_COPY_COMMAND;

@Slf4j
@Component
public class RestoreProgressConsumer extends AbstractClusterProgressConsumer<RestoreInfoEntity> {
    public static final String THREAD_NAME = "restore-progress";
    private final RestoreService restoreService;

    public RestoreProgressConsumer(RestoreService restoreService,
                                   ActionService actionService,
                                   ObjectMapper objectMapper) {
        super(actionService, objectMapper, THREAD_NAME);
        this.restoreService = restoreService;
    }

    @Override
    protected Map<UUID, RestoreInfoEntity> getEntityActionMap(Set<UUID> entityActionIds,
                                                              List<ActionProgress> progressBatch) {
        // Records are keyed by their action id, which is the root id the base class groups by.
        val restores = restoreService.getByActionIds(entityActionIds);
        val backupActionMap = new HashMap<UUID, RestoreInfoEntity>();
        restores.forEach(restore -> {
            backupActionMap.put(restore.getActionId(), restore);
            // Only non-blank stored progress is parsed and appended to the batch. The base class
            // then merges it with the new reports by segment and role.
            if (StringUtils.isNotBlank(restore.getProgress())) {
                try {
                    ClusterProgress restoreProgress = objectMapper.readValue(restore.getProgress(), new TypeReference<>() {
                    });
                    progressBatch.add(new ActionProgress(restore.getActionId(), restoreProgress));
                } catch (JsonProcessingException e) {
                    log.error("Couldn't read restore progress from database: {}", e.getMessage(), e);
                }
            }
        });
        return backupActionMap;
    }

    @Override
    protected void updateEntityProgress(UUID actionId, Map<UUID, RestoreInfoEntity> restoreActionMap, String json) {
        // Restores are updated by id, unlike backups, which use their guid. A root missing from
        // the map yields null, and the exception is logged per root by the base class.
        RestoreInfoEntity restore = restoreActionMap.get(actionId);
        restoreService.updateProgress(restore.getId(), json);
    }

    @Override
    public Collection<ActionType> getType() {
        // Reports of these four command types, covering direct restore and stream copy with or
        // without parallel mirrors, are routed here.
        return List.of(SELF_RESTORE_COMMAND,
                PARALLEL_MIRROR_RESTORE_COMMAND,
                PARALLEL_MIRROR_STREAM_COPY_COMMAND,
                STREAM_COPY_COMMAND);
    }
}
