/*
 * Maps a restore point joined with its backup onto RestorePointWithBackupInfoEntity. The guid,
 * creation_time and start_time columns are converted directly, so each must be non-null and guid
 * must be valid UUID text. The set of backed-up databases is worked out from the topology JSON by
 * getDatabases.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointWithBackupInfoEntity;
import io.vertx.core.json.JsonObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;
import org.springframework.jdbc.core.RowMapper;

public class RestorePointWithBackupInfoRowMapper implements RowMapper<RestorePointWithBackupInfoEntity> {
    @Override
    public RestorePointWithBackupInfoEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        RestorePointWithBackupInfoEntity restorePoint = new RestorePointWithBackupInfoEntity();
        restorePoint.setId(rs.getInt("id"));
        restorePoint.setRpName(rs.getString("name"));
        restorePoint.setCreationTime(rs.getTimestamp("creation_time").toLocalDateTime());
        restorePoint.setBackupGuid(UUID.fromString(rs.getString("guid")));
        restorePoint.setClusterId(rs.getInt("cluster_id"));
        restorePoint.setBackupConfigId(rs.getInt("backup_config_id"));
        restorePoint.setBackupType(BackupType.fromValue(rs.getString("backup_type")));
        restorePoint.setBackupStatus(BackupStatus.fromValue(rs.getString("backup_status")));
        restorePoint.setBackupStartTime(rs.getTimestamp("start_time").toLocalDateTime());
        restorePoint.setDatabases(getDatabases(rs));
        restorePoint.setRepositoryPath(rs.getString("repository_path"));
        return restorePoint;
    }

    /**
     * Turns a NULL or blank topology into an empty set. Otherwise it parses the JSON into
     * ClusterTopology and walks host configurations, then segment configurations, then each
     * segment's backup info database list. Any level that is null is skipped. The results are
     * merged into a set, so a database listed on several segments appears once. For example, two
     * segments listing db1, one also listing db2, give {db1, db2}.
     */
    private Set<String> getDatabases(ResultSet rs) throws SQLException {
        return Optional.ofNullable(rs.getString("topology"))
                .filter(Strings::isNotBlank)
                .map(it -> new JsonObject(it).mapTo(ClusterTopology.class))
                .filter(it -> it.getSegmentHostConfigurations() != null)
                .map(it -> it.getSegmentHostConfigurations().stream()
                        .filter(shc -> shc.getSegmentConfigurations() != null)
                        .flatMap(shc -> shc.getSegmentConfigurations().stream())
                        .filter(sg -> sg.getBackupInfo() != null && sg.getBackupInfo().getDatabases() != null)
                        .flatMap(sg -> sg.getBackupInfo().getDatabases().stream())
                        .collect(Collectors.toSet()))
                .orElse(Set.of());
    }
}
