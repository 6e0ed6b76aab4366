/*
 * Records a stream's status and the time it began, set through the all-args constructor.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One status change of a stream.
 */
@Data
@AllArgsConstructor
public class StreamHistoryEntity {
    private int id;
    private StreamStatus status;
    private Timestamp startTime;
}
