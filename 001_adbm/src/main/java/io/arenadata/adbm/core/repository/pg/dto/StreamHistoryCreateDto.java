/*
 * Immutable input for creating a stream history entry: stream id, status and start time. Equality
 * and hash code compare all three fields.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.beans.ConstructorProperties;
import java.sql.Timestamp;

@Getter
@EqualsAndHashCode
@AllArgsConstructor(onConstructor = @__({@ConstructorProperties({"streamId", "streamStatus", "startTime"})}))
public class StreamHistoryCreateDto {
    private final int streamId;
    private final StreamStatus streamStatus;
    private final Timestamp startTime;
}
