/*
 * Builder-made criteria of a GUID and a nullable active flag; equality and hash cover just these
 * two included fields.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.util.UUID;

@Getter
@Builder
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class ClusterCriteriaDto {
    @EqualsAndHashCode.Include
    private final UUID guid;
    // compared before guid
    @EqualsAndHashCode.Include(rank = 1)
    private final Boolean isActive;
}
