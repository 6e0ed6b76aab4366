/*
 * Holds one restore read-only. Lombok makes only getters and an all-args constructor, so every
 * value is fixed when the object is built.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A row of the restore table.
 */
@Getter
@AllArgsConstructor
public class RestoreEntity {
    private int id;
    private int restorePointId;
    private UUID actionId;
    private Timestamp startTime;
    private Timestamp updateTime;
    private RestoreStatus status;
}
