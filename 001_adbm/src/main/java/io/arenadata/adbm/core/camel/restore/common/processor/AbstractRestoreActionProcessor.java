/*
 * Holds the helper logic that restore-step processors share. It works out which databases a backup
 * holds from the per-segment backup info in a cluster topology, and which of those databases to
 * leave out. It decides whether mirror segments need restoring, and it builds the config-files
 * request that agents receive. Subclasses call these helpers from their own process methods.
 * createConfigFilesRequest reads the restore type, stream details, backup configs and archive-mode
 * headers from the exchange, so earlier route steps must have set them.
 */
package io.arenadata.adbm.core.camel.restore.common.processor;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesForBackupDto;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;

public abstract class AbstractRestoreActionProcessor extends AbstractCommonActionProcessor {

  /**
   * System databases that getExcludedDatabases never returns, even when the restore request does
   * not name them.
   */
  protected static final Set<String> ALWAYS_KEEP_DATABASES = Set.of("postgres", "template0", "template1");

  protected AbstractRestoreActionProcessor(ActionService actionService, ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository, CamelContext camelContext) {
    super(actionService, actionFactory, aggregationRepository, camelContext);
  }

  /**
   * Takes the union of database names over every segment of every host whose backup info is
   * non-null; segments without backup info are skipped. The backup is only used for the error
   * message. Example: segment A holds {db1, db2} and segment B holds {db2, db3}, so the result is
   * {db1, db2, db3}. If no segment carries backup info, or every list is empty, the method throws
   * IllegalStateException.
   */
  protected Set<String> getBackupDatabases(BackupEntity backup, ClusterTopology clusterTopology) {
    Set<String> backupDatabases = clusterTopology.getSegmentHostConfigurations()
      .stream().flatMap(sgh -> sgh.getSegmentConfigurations().stream())
      .filter(segment -> Objects.nonNull(segment.getBackupInfo()))
      .flatMap(f -> f.getBackupInfo().getDatabases().stream())
      .collect(Collectors.toSet());
    if (backupDatabases.isEmpty()) {
      throw new IllegalStateException(String.format("Backup databases is empty for clusterId %s"
        , backup.getClusterId()));
    }
    return backupDatabases;
  }

  /**
   * Returns the backup databases that were not requested and are not system databases. Example:
   * backup {postgres, sales, hr} with restored {sales} gives {hr}. The result is empty when every
   * non-system database was requested.
   */
  protected Set<String> getExcludedDatabases(Set<String> backupDatabases, Set<String> restoredDatabases) {
    return backupDatabases
      .stream()
      .filter(db -> !restoredDatabases.contains(db) && !ALWAYS_KEEP_DATABASES.contains(db))
      .collect(Collectors.toSet());
  }

  /**
   * Mode NO returns false at once, without scanning the topology. Any other mode returns true only
   * when the target cluster has at least one mirror segment.
   */
  protected boolean needToRestoreMirrors(ClusterTopology targetClusterTopology,
                                         MirrorRestoreModeDto mirrorRestoreMode) {
    return mirrorRestoreMode != MirrorRestoreModeDto.NO
      && doMirrorsExist(targetClusterTopology);
  }

  /**
   * Returns false when the topology has no segment host configurations or no segments.
   */
  protected boolean doMirrorsExist(ClusterTopology targetClusterTopology) {
    // a mirror is a non-primary segment that is not the master one (segment id -1)
    return targetClusterTopology.getSegmentHostConfigurations()
      .stream()
      .flatMap(shc -> shc.getSegmentConfigurations().stream())
      .anyMatch(sc ->
        !sc.getConfiguration().isPrimary()
           && sc.getConfiguration().getSegmentId() != -1);
  }

  /**
   * If the archive-mode headers are absent, overwrite defaults to false and the archive mode to
   * off. COPY and STREAMING build a stream request that carries the stream id and the
   * SOURCE_BACKUP_CONFIG. SELF_RESTORE uses BACKUP_CONFIG and sets no stream id. Any other type
   * throws UnsupportedOperationException, and a null restore type makes the switch throw
   * NullPointerException.
   */
  protected Object createConfigFilesRequest(ExchangeProcessor exchangeProcessor, ConfigFilesForBackupDto files,
                                            boolean needToCleanup) {
    RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);
    boolean needOverwriteArchiveMode =
      exchangeProcessor.getNullableHeader(HeaderAttribute.NEED_OVERWRITE_ARCHIVE_MODE).orElse(false);
    ArchiveMode archiveMode =
      exchangeProcessor.getNullableHeader(HeaderAttribute.ARCHIVE_MODE).orElse(ArchiveMode.off);

    switch (restoreType) {
      case COPY:
      case STREAMING:
        // The stream details property must be present, because its id is read unconditionally.
        StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        BackupConfigEntity sourceBackupConfig = exchangeProcessor.getProperty(RouteDataAttribute.SOURCE_BACKUP_CONFIG);
        return ConfigFilesRequest.builder()
          .sourceBackupConfig(sourceBackupConfig)
          .configFiles(files)
          .isForStream(true)
          .streamId(streamDetails.getId())
          .needCleanupFiles(needToCleanup)
          .needOverwriteArchiveMode(needOverwriteArchiveMode)
          .archiveMode(archiveMode)
          .build();
      case SELF_RESTORE:
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        return ConfigFilesRequest.builder()
          .sourceBackupConfig(backupConfig)
          .configFiles(files)
          .isForStream(false)
          .needCleanupFiles(needToCleanup)
          .needOverwriteArchiveMode(needOverwriteArchiveMode)
          .archiveMode(archiveMode)
          .build();
      default:
        throw new UnsupportedOperationException(String.format("Restore type %s is not supported yet"
          , restoreType));
    }
  }
}
