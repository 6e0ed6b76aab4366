/*
 * Holds one stream log row as a mutable Lombok data object with getters, setters, an all-fields
 * constructor and a builder.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.sql.Timestamp;

@Data
@AllArgsConstructor
@Builder
public class StreamLogEntity {
    private int id;
    private int streamId;
    private int rpId;
    /**
     * The status is stored as the enum, not as its text value.
     */
    private StreamLogStatus status;
    private String rpName;
    private Timestamp rpTime;
    private Timestamp recoveryStart;
    private Timestamp recoveryFinish;
}
