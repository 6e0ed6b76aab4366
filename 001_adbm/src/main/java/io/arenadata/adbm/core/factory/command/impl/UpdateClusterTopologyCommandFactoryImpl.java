/*
 * Builds two shell commands that empty and refill the gp_segment_configuration table through psql.
 * Each command runs under utility-mode options with system table changes allowed. create picks one
 * of two builders by mirror restore mode. Each builder flattens every segment of every host into
 * one insert per segment and joins the inserts into a single psql call. The default path writes
 * every non-primary row as down with mode n. The parallel path writes mirrors as up and gives mode
 * s to mirrors and to primaries that have a mirror. The delete command comes first in the returned
 * list, so running the list in order replaces the table's contents.
 */
package io.arenadata.adbm.core.factory.command.impl;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.factory.command.UpdateClusterTopologyCommandFactory;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UpdateClusterTopologyCommandFactoryImpl implements UpdateClusterTopologyCommandFactory {
    private static final Logger log = LoggerFactory.getLogger(UpdateClusterTopologyCommandFactoryImpl.class);
    /**
     * Joins the insert statements so that one psql -c call runs them all as a single
     * multi-statement string.
     */
    private static final String QUERY_DELIMITER = ";";
    // Runs a query in utility mode with system table modifications allowed
    private static final String GPDB_UPDATE_QUERY_CMD_TEMPLATE =
            "PGOPTIONS='-c gp_session_role=utility -c allow_system_table_mods=true' psql -d postgres -c \"%s\"";
    /**
     * Segment id that both mirror checks below exclude, so a non-primary row with this id never
     * counts as a mirror.
     */
    private static final int MASTER_SEGMENT_ID = -1;

    @Override
    public List<String> create(ClusterTopology clusterTopology, MirrorRestoreModeDto mirrorRestoreMode, RestoreType restoreType) {
        // Only PARALLEL selects the mirror-aware builder; any other mode, null included, falls
        // through to the default builder without error.
        return mirrorRestoreMode == MirrorRestoreModeDto.PARALLEL ?
                createForParallelMirrorRestore(clusterTopology) : create(clusterTopology);
    }

    private List<String> create(ClusterTopology clusterTopology) {
        String deleteAllSegmentsCommand = String.format(GPDB_UPDATE_QUERY_CMD_TEMPLATE, "delete from gp_segment_configuration");
        String insertSegmentsQueries = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .map(conf -> {
                    // Any non-primary row, whatever its segment id, gets status d; primaries keep
                    // their stored status. Mode is n for every row on this path.
                    String status = !conf.isPrimary() ? "d" : conf.getStatus();
                    return buildInsertSegmentQuery(conf, status, "n");
                })
                .collect(Collectors.joining(QUERY_DELIMITER));
        String insertCommand = String.format(GPDB_UPDATE_QUERY_CMD_TEMPLATE, insertSegmentsQueries);
        // The delete must run before the insert; otherwise the old rows would stay alongside the
        // newly inserted ones.
        List<String> commands = List.of(deleteAllSegmentsCommand, insertCommand);
        log.info("Created commands for clean and inserting segments data into gp_segment_configuration: {}", commands);
        return commands;
    }

    private List<String> createForParallelMirrorRestore(ClusterTopology clusterTopology) {
        String deleteAllSegmentsCommand = String.format(GPDB_UPDATE_QUERY_CMD_TEMPLATE, "delete from gp_segment_configuration");
        String insertSegmentsQueries = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .map(conf -> {
                    String status;
                    // Only true mirrors are forced to up. A non-primary row with segment id -1
                    // fails isMirror, so it keeps its stored status, as do all primaries.
                    if (isMirror(conf)) {
                        status = "u";
                    } else {
                        status = conf.getStatus();
                    }
                    // Mirrors always get s. A non-mirror gets s only when some mirror shares its
                    // segment id. Example: a primary and a mirror with segment id 0 both get s,
                    // while a primary with id 1 and no mirror gets n. Rows with id -1 always get
                    // n, because the mirror lookup never matches -1. Every row rescans the whole
                    // topology, so the work grows with the square of the segment count.
                    String mode = !isMirror(conf) && !doesMirrorForPrimaryExist(clusterTopology, conf.getSegmentId()) ? "n" : "s";
                    return buildInsertSegmentQuery(conf, status, mode);
                })
                .collect(Collectors.joining(QUERY_DELIMITER));
        String insertCommand = String.format(GPDB_UPDATE_QUERY_CMD_TEMPLATE, insertSegmentsQueries);
        List<String> commands = List.of(deleteAllSegmentsCommand, insertCommand);
        log.info("Created commands for clean and inserting segments data into gp_segment_configuration: {}", commands);
        return commands;
    }

    /**
     * The column list and the argument order below must stay aligned. Mode and status come from
     * the caller; every other value is read directly from the configuration.
     */
    private String buildInsertSegmentQuery(SegmentConfiguration conf, String status, String mode) {
        return String.format("insert into gp_segment_configuration(dbid,datadir,port,mode,status,role,content,preferred_role,hostname,address)" +
                        " values(%d,'%s',%d,'%s','%s','%s',%d,'%s','%s','%s')",
                conf.getDbId(), conf.getDataDir(), conf.getPort(), mode, status, conf.getRole(), conf.getSegmentId(),
                conf.getPreferredRole(), conf.getHost(), conf.getAddress());
    }

    /**
     * A mirror is any non-primary row whose segment id is not -1.
     */
    private boolean isMirror(SegmentConfiguration conf) {
        return !conf.isPrimary() && conf.getSegmentId() != MASTER_SEGMENT_ID;
    }

    /**
     * Scans every segment of every host for a non-primary row with an id other than -1 that
     * matches the given segment id. Returns false for an empty topology.
     */
    private boolean doesMirrorForPrimaryExist(ClusterTopology targetClusterTopology, int segmentId) {
        return targetClusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .anyMatch(sc -> !sc.getConfiguration().isPrimary() && sc.getConfiguration().getSegmentId() != MASTER_SEGMENT_ID &&
                        sc.getConfiguration().getSegmentId() == segmentId);
    }
}
