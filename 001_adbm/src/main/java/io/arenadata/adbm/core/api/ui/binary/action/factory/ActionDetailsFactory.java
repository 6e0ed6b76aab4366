/*
 * Contract for building a detail view of one root action out of a flat collection of action
 * entities.
 */
package io.arenadata.adbm.core.api.ui.binary.action.factory;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.ui.model.ActionDetailsDto;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

public interface ActionDetailsFactory {

    /**
     * The root is matched by id among the given entities, and the flag decides whether its
     * descendants are attached.
     */
    ActionDetailsDto create(UUID actionRootId,
                            Collection<ActionEntity> actionEntities,
                            Set<ActionType> skipResultNonFailedActions,
                            boolean isAllDetails);

}
