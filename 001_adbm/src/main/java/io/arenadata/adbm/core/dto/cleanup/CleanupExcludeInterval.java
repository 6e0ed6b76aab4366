/*
 * Immutable time range bounded by two local date-times with no time zone, read from JSON through
 * the constructor.
 */
package io.arenadata.adbm.core.dto.cleanup;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.beans.ConstructorProperties;
import java.time.LocalDateTime;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@AllArgsConstructor(onConstructor = @__({
        @ConstructorProperties({"leftBorder", "rightBorder"}),
        @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class CleanupExcludeInterval {
    // Equality covers both borders, so identical intervals collapse into one when stored in the
    // excludeIntervals set of CleanupPolicyParam.
    private final LocalDateTime leftBorder;
    private final LocalDateTime rightBorder;
}
