/*
 * An asynchronous contract for backup operations, where every method returns a Vert.x Future. It
 * covers starting backups (with separate Adpg variants), reading actions and backups, and
 * resuming, verifying and deleting them. Cluster-scoped calls take a request context, and list
 * queries take a criteria object.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.service;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiUUIDRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupRequestContext;
import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.BackupActionDto;
import io.arenadata.adbm.core.ui.model.BackupDto;
import io.arenadata.adbm.core.ui.model.BackupRequestDto;
import io.arenadata.adbm.core.ui.model.BackupRowDto;
import io.arenadata.adbm.core.ui.model.ResumeBackupRequestDto;
import io.arenadata.adbm.core.ui.model.VerifyRequestDto;
import io.vertx.core.Future;

import java.util.List;

public interface ApiBackupService {
    /**
     * The request body travels inside the cluster request context together with the cluster
     * identification.
     */
    Future<ActionDto> startBackup(ApiClusterRequestContext<BackupRequestDto> requestContext);

    Future<ActionDto> startBackupAdpg(ApiClusterRequestContext<BackupRequestDto> requestContext);

    Future<BackupActionDto> getBackupAction(BaseClusterRequestContext requestContext);

    /**
     * Each row has the BackupRowDto shape that BackupMapper.toBackupRowDto builds.
     */
    Future<List<BackupRowDto>> getBackups(BackupsCriteriaDto criteria);

    Future<BackupDto> getBackup(BackupRequestContext requestContext);

    /**
     * Unlike the others, this lookup takes a bare action id instead of a request context.
     */
    Future<BackupActionDto> getResumeBackupAction(int actionId);

    Future<ActionDto> resumeBackup(ApiClusterRequestContext<ResumeBackupRequestDto> requestContext);

    Future<ActionDto> verify(ApiClusterRequestContext<VerifyRequestDto> requestContext);

    Future<ActionDto> verifyAdpg(BaseClusterRequestContext requestContext);

    /**
     * The backup to delete is identified through a UUID-based request context.
     */
    Future<ActionDto> deleteBackupAdpg(ApiUUIDRequestContext requestContext);
}
