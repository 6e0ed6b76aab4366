/*
 * Immutable value; Lombok's required-args constructor takes the fields in declaration order:
 * actionId, username, skipResultNonFailedActions, origin, allDetails. The set is stored as passed.
 */
package io.arenadata.adbm.core.api.ui.binary.action.dto;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionType;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

import java.util.Set;
import java.util.UUID;

/**
 * Request of the details of one action.
 */
@Getter
@ToString
@EqualsAndHashCode
@RequiredArgsConstructor
public class ActionRequestContext {
    private final UUID actionId;
    private final String username;
    private final Set<ActionType> skipResultNonFailedActions;
    private final ActionOrigin origin;
    private final boolean allDetails;
}
