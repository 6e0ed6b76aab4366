/*
 * Wraps a collection of segment LSN entries, with a no-argument constructor and getters but no
 * setters.
 */
package io.arenadata.adbm.core.dto.restorepoint;

import java.util.Collection;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Getter
public class CreateRestorePointResponseDto {
    private Collection<SegmentLsnDto> segments;
}
