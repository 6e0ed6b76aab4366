/*
 * Declares how a stored backup, its cluster and its status history are combined into one BackupDto
 * for the UI. BackupDtoFactoryImpl implements it.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.factory;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.BackupDto;

import java.util.List;

public interface BackupDtoFactory {
    BackupDto create(BackupInfoEntity backup, ClusterEntity cluster, List<BackupHistoryEntity> statusHistory);
}
