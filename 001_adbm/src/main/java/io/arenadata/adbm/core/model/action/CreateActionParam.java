/*
 * Lombok holder built only through its builder. previousAction, asChildAction and
 * previousActionLast decide where the new action sits relative to the previous one, and origin,
 * username and hostname serve the first action of a chain.
 */
package io.arenadata.adbm.core.model.action;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import lombok.Builder;
import lombok.Data;

/**
 * What a new action is made from. An action that follows a previous one takes its user, host and
 * origin from it; the first action of a chain takes them from here.
 */
@Data
@Builder
public class CreateActionParam {
    private ActionType type;
    private ActionEntity previousAction;
    /**
     * Primitive flags read as false when the builder leaves them unset.
     */
    private boolean asChildAction;
    /**
     * Set when the previous action closes its level: the new action becomes a sibling of the
     * previous action's parent.
     */
    private boolean previousActionLast;
    private boolean hasChildren;
    private ActionOrigin origin;
    private String username;
    private String hostname;
    private String startOptions;
}
