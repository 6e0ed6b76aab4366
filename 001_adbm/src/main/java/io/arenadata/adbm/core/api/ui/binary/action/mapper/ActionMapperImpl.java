/*
 * A Spring bean that implements the abstract ActionMapper conversions by plain field copying. Each
 * toActionDto creates an ActionDto and fills the cluster fields from its source. It then fills
 * start time, end time and action data from the action through the parent's helpers, so the
 * naming, end-time and status rules stay in ActionMapper.
 */
package io.arenadata.adbm.core.api.ui.binary.action.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.ActionDataDto;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;

import java.time.LocalDateTime;

import org.springframework.stereotype.Component;

@Component
public class ActionMapperImpl extends ActionMapper {

    @Override
    public ActionDto toActionDto(ClusterEntity cluster, ActionEntity action, boolean isCurrent) {
        // Null comes back only when both arguments are null. When just one is present, the other's
        // fields stay unset.
        if ( cluster == null && action == null ) {
            return null;
        }

        ActionDto actionDto = new ActionDto();

        if ( cluster != null ) {
            actionDto.setClusterId( cluster.getId() );
            actionDto.setClusterName( cluster.getName() );
            // The entity GUID is converted to its string form. A null GUID leaves clusterGuid
            // unset rather than failing on toString.
            if ( cluster.getGuid() != null ) {
                actionDto.setClusterGuid( cluster.getGuid().toString() );
            }
        }
        if ( action != null ) {
            actionDto.setStartTime( DateTimeUtils.toEpochMilli( action.getStartTime() ) );
            actionDto.setEndTime( getActionEndTime( action ) );
            actionDto.setActionData( toActionDataDto( action ) );
        }
        // isCurrent is set whichever of the two arguments was present.
        actionDto.setIsCurrent( isCurrent );

        return actionDto;
    }

    @Override
    public ActionDto toActionDto(ClusterDto cluster, ActionEntity action) {
        if ( cluster == null && action == null ) {
            return null;
        }

        ActionDto actionDto = new ActionDto();

        if ( cluster != null ) {
            actionDto.setClusterId( cluster.getId() );
            actionDto.setClusterName( cluster.getName() );
            // The DTO's GUID is copied as is, with no conversion or null check.
            actionDto.setClusterGuid( cluster.getGuid() );
        }
        if ( action != null ) {
            actionDto.setStartTime( DateTimeUtils.toEpochMilli( action.getStartTime() ) );
            actionDto.setEndTime( getActionEndTime( action ) );
            actionDto.setActionData( toActionDataDto( action ) );
        }
        actionDto.setIsCurrent( true );

        return actionDto;
    }

    @Override
    public ActionDto toActionDto(ActionRouteDto actionRouteDto) {
        // Unlike the two-argument overloads, a null route alone gives null. The cluster fields
        // come from the route itself.
        if ( actionRouteDto == null ) {
            return null;
        }

        ActionDto actionDto = new ActionDto();

        // The start time is read through a helper that checks for nulls, so a route with no action
        // or no start time hands null to toEpochMilli.
        actionDto.setStartTime( DateTimeUtils.toEpochMilli( actionRouteDtoActionStartTime( actionRouteDto ) ) );
        actionDto.setEndTime( getActionEndTime( actionRouteDto.getAction() ) );
        actionDto.setActionData( toActionDataDto( actionRouteDto.getAction() ) );
        actionDto.setClusterId( actionRouteDto.getClusterId() );
        actionDto.setClusterName( actionRouteDto.getClusterName() );
        actionDto.setClusterGuid( actionRouteDto.getClusterGuid() );
        actionDto.setIsCurrent( true );

        return actionDto;
    }

    @Override
    public ActionDataDto toActionDataDto(ActionEntity action) {
        if ( action == null ) {
            return null;
        }

        ActionDataDto actionDataDto = new ActionDataDto();

        // The name comes from getActionName, which consults ActionDescriptionProvider. The id is
        // stored as its string form and left unset when null.
        actionDataDto.setName( getActionName( action ) );
        if ( action.getId() != null ) {
            actionDataDto.setId( action.getId().toString() );
        }
        // The status goes through toActionStatusDto, so the DTO holds ActionStatus.getValue().
        actionDataDto.setStatus( toActionStatusDto( action.getStatus() ) );
        actionDataDto.setUsername( action.getUsername() );
        actionDataDto.setStartOptions( action.getStartOptions() );
        actionDataDto.setProgress( action.getProgress() );

        return actionDataDto;
    }

    /**
     * Walks route, then action, then startTime, and returns null at the first missing link.
     */
    private LocalDateTime actionRouteDtoActionStartTime(ActionRouteDto actionRouteDto) {
        if ( actionRouteDto == null ) {
            return null;
        }
        ActionEntity action = actionRouteDto.getAction();
        if ( action == null ) {
            return null;
        }
        LocalDateTime startTime = action.getStartTime();
        if ( startTime == null ) {
            return null;
        }
        return startTime;
    }
}
