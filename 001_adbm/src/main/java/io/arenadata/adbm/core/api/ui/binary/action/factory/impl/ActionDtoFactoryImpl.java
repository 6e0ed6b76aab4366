/*
 * Turns action entities and routing records into UI action views by handing every conversion to
 * the action mapper. Both forms that take a cluster entity share one private helper, and the
 * two-argument form fixes the current flag to false. The forms taking a cluster DTO or a route
 * record call their own mapper overloads directly.
 */
package io.arenadata.adbm.core.api.ui.binary.action.factory.impl;

import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDtoFactory;
import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ActionDtoFactoryImpl implements ActionDtoFactory {

    private final ActionMapper actionMapper;

    @Override
    public ActionDto create(ActionEntity actionEntity, ClusterEntity clusterEntity) {
        // Without an explicit flag, the action is never marked current.
        return createActionDto(actionEntity, clusterEntity, false);
    }

    @Override
    public ActionDto create(ActionEntity actionEntity, ClusterDto clusterDto) {
        // Takes a cluster already converted to its UI form instead of the entity, and no current
        // flag is passed to the mapper.
        return actionMapper.toActionDto(clusterDto, actionEntity);
    }

    @Override
    public ActionDto create(ActionRouteDto actionRouteDto) {
        return actionMapper.toActionDto(actionRouteDto);
    }

    @Override
    public ActionDto create(ActionEntity actionEntity, ClusterEntity clusterEntity, boolean isCurrent) {
        // The caller's flag is passed straight to the same helper as the two-argument form.
        return createActionDto(actionEntity, clusterEntity, isCurrent);
    }

    private ActionDto createActionDto(ActionEntity actionEntity, ClusterEntity clusterEntity, boolean isCurrent) {
        return actionMapper.toActionDto(clusterEntity, actionEntity, isCurrent);
    }

}
