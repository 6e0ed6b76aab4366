/*
 * Immutable pairing of a lock type and aggregation flag with a root action id; Lombok-generated
 * equals and hashCode compare all three fields.
 */
package io.arenadata.adbm.core.dto.common;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.util.UUID;

@Getter
@EqualsAndHashCode
@AllArgsConstructor
public class ClusterLockDto {
    private final UUID rootActionId;
    private final boolean aggregation;
    private final ClusterLockType lockType;
}
