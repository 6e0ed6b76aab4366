/*
 * Contract for producing the UI action view either from an action entity with its cluster or from
 * a routing record.
 */
package io.arenadata.adbm.core.api.ui.binary.action.factory;

import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;

public interface ActionDtoFactory {

    ActionDto create(ActionEntity actionEntity, ClusterEntity clusterEntity);

    ActionDto create(ActionEntity actionEntity, ClusterDto clusterDto);

    ActionDto create(ActionRouteDto actionRouteDto);

    /**
     * Like the two-argument entity form, except the caller chooses whether the action is marked
     * current.
     */
    ActionDto create(ActionEntity actionEntity, ClusterEntity clusterEntity, boolean isCurrent);

}
