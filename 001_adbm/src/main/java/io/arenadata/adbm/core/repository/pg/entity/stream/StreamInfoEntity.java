/*
 * Plain record of a stream from a source to a target cluster, holding both clusters' identities,
 * status, restore settings and lag, with Lombok-made accessors, builder and constructor.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.sql.Timestamp;
import java.util.List;

/**
 * The all-fields constructor takes arguments in declaration order, so reordering fields changes
 * its signature.
 */
@Data
@Builder
@AllArgsConstructor
public class StreamInfoEntity {
    private Integer id;
    private Integer sourceClusterId;
    private String sourceClusterGuid;
    private String sourceClusterName;
    private Integer targetClusterId;
    private String targetClusterGuid;
    private String targetClusterName;
    private StreamStatus status;
    private Timestamp startTime;
    /**
     * Primitive, so a builder that skips it gives 0, not null as restoreId would.
     */
    private int restorePointId;
    private Integer restoreId;
    private RestoreType restoreType;
    private List<String> databases;
    /**
     * Lombok drops the is prefix on boolean fields, giving isDelta and setDelta, and likewise for
     * the flags below.
     */
    private boolean isDelta;
    private boolean isForceRestore;
    private boolean isForce;
    private int processMax;
    private String repositoryPath;
    private String username;
    private MirrorRestoreMode mirrorRestoreMode;
    private StreamingErrorHandlingMode errorHandlingMode;
    private StreamingResumeHandler resumeHandler;
    private Long replicationLag;
    private boolean isRunVerify;
    private boolean isGroupPromote;
}
