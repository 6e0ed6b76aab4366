/*
 * Holds one stream's state and restore options as a mutable bean. toBuilder lets callers copy a
 * stream and change a few fields, and StreamDetailsEntity's builder extends this super-builder.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;

import java.sql.Timestamp;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * A row of the stream table. id is null until the stream is stored.
 */
@Data
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
public class StreamEntity {
    private Integer id;
    private int copyConfigId;
    private StreamStatus status;
    private Timestamp startTime;
    private Timestamp updateTime;
    private Integer restoreId;
    private Integer restorePointId;
    private RestoreType restoreType;
    private String username;
    private List<String> databases;
    /**
     * For these primitive is-prefixed booleans, Lombok generates isDelta() and setDelta(), not
     * getIsDelta(). An unset flag reads false.
     */
    private boolean isDelta;
    private boolean isForce;
    private boolean isForceRestore;
    private int processMax;
    private String repositoryPath;
    private MirrorRestoreMode mirrorRestoreMode;
    private StreamingErrorHandlingMode errorHandlingMode;
    private StreamingResumeHandler resumeHandler;
    private boolean isRunVerify;
    private boolean isGroupPromote;
}
