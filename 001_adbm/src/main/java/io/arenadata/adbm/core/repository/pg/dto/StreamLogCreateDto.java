/*
 * Immutable input for a new stream log row: stream and restore point ids, status, restore point
 * name and time, and recovery start and finish. It can be built with the builder or the public
 * constructor, whose parameter order follows the field order.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.beans.ConstructorProperties;
import java.sql.Timestamp;

@Getter
@EqualsAndHashCode
@AllArgsConstructor(onConstructor = @__({@ConstructorProperties({"streamId", "rpId", "status", "rpName", "rpTime", "recoveryStart", "recoveryFinish"})}))
@Builder
public class StreamLogCreateDto {
    private final int streamId;
    private final int rpId;
    private final StreamLogStatus status;
    private final String rpName;
    private final Timestamp rpTime;
    private final Timestamp recoveryStart;
    private final Timestamp recoveryFinish;
}
