/*
 * Declares in MapStruct annotations how action and cluster records become the UI's ActionDto and
 * ActionDataDto. Three overloads take the cluster fields from a ClusterEntity, a ClusterDto or an
 * ActionRouteDto, and all share the same start-time, end-time and action-data rules. The @Named
 * helpers compute derived fields. The injected ActionDescriptionProvider turns action types and
 * start options into readable names.
 */
package io.arenadata.adbm.core.api.ui.binary.action.mapper;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.ui.binary.action.service.ActionDescriptionProvider;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.ActionDataDto;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingConstants;
import org.mapstruct.Mappings;
import org.mapstruct.Named;
import org.springframework.beans.factory.annotation.Autowired;

import static java.util.Objects.nonNull;

/**
 * The mapper is registered as a Spring bean with field injection. DateTimeUtils supplies the
 * localDateTimeToLong conversion that turns startTime into epoch milliseconds.
 */
@Mapper(componentModel = MappingConstants.ComponentModel.SPRING,
    injectionStrategy = InjectionStrategy.FIELD,
    uses = DateTimeUtils.class
    )
public abstract class ActionMapper {

    @Autowired
    protected ActionDescriptionProvider actionDescriptionProvider;

    /**
     * The end time is derived from the whole action rather than from one field. The cluster GUID
     * lands in clusterGuid as a string, and isCurrent is copied from the caller's flag.
     */
    @Mappings({
        @Mapping(source = "action.startTime", target = "startTime", qualifiedByName = "localDateTimeToLong"),
        @Mapping(source = "action", target = "endTime", qualifiedByName = "actionEndTime"),
        @Mapping(source = "cluster.id", target = "clusterId"),
        @Mapping(source = "cluster.name", target = "clusterName"),
        @Mapping(source = "cluster.guid", target = "clusterGuid"),
        @Mapping(source = "action", target = "actionData")
    })
    public abstract ActionDto toActionDto(ClusterEntity cluster, ActionEntity action, boolean isCurrent);

    /**
     * Same rules as the entity overload, but the cluster is already a DTO and isCurrent is always
     * true.
     */
    @Mappings({
            @Mapping(source = "action.startTime", target = "startTime", qualifiedByName = "localDateTimeToLong"),
            @Mapping(source = "action", target = "endTime", qualifiedByName = "actionEndTime"),
            @Mapping(source = "cluster.id", target = "clusterId"),
            @Mapping(source = "cluster.name", target = "clusterName"),
            @Mapping(source = "cluster.guid", target = "clusterGuid"),
            @Mapping(source = "action", target = "actionData"),
            @Mapping(target = "isCurrent", constant = "true")
    })
    public abstract ActionDto toActionDto(ClusterDto cluster, ActionEntity action);

    /**
     * No cluster source is named here, so the cluster fields are matched by name on ActionRouteDto
     * itself. isCurrent is fixed to true.
     */
    @Mappings({
        @Mapping(source = "action.startTime", target = "startTime", qualifiedByName = "localDateTimeToLong"),
        @Mapping(source = "action", target = "endTime", qualifiedByName = "actionEndTime"),
        @Mapping(source = "action", target = "actionData"),
        @Mapping(target = "isCurrent", constant = "true")
    })
    public abstract ActionDto toActionDto(ActionRouteDto actionRouteDto);

    @Mapping(source = "action", target = "name", qualifiedByName = "actionName")
    public abstract ActionDataDto toActionDataDto(ActionEntity action);

    @Named("actionEndTime")
    protected Long getActionEndTime(ActionEntity action) {
        // The last update time stands in as the end time only once the status counts as finished.
        // An action that is still running gets null, so no end time is set.
        if (ActionStatus.isFinished(action.getStatus())) {
            return DateTimeUtils.toEpochMilli(action.getUpdateTime());
        } else {
            return null;
        }
    }

    /**
     * Used for the status field. The enum's getValue string goes to the DTO, not its constant
     * name.
     */
    protected String toActionStatusDto(ActionStatus actionStatus) {
        return actionStatus.getValue();
    }

    /**
     * Builds the display name from the description of the type's name. For example, a JOB_START
     * with options gives "typeDesc: optionsDesc", where both parts come from the provider. A child
     * action with options gives "typeDesc: " followed by the raw options text. Any other action
     * gives the type description alone, and a null type gives null.
     */
    @Named("actionName")
    protected String getActionName(ActionEntity action) {
        if (action.getType() == null) {
            return null;
        }
        // JOB_START is tested first, so a JOB_START that also has a parentId still gets its
        // options described rather than shown raw.
        if (action.getType() == ActionType.JOB_START && nonNull(action.getStartOptions())) {
            return actionDescriptionProvider.get(action.getType().name()) + ": "
                + actionDescriptionProvider.get(action.getStartOptions());
        } else if (nonNull(action.getParentId()) && nonNull(action.getStartOptions())) {
            return actionDescriptionProvider.get(action.getType().name()) + ": " + action.getStartOptions();
        } else {
            return actionDescriptionProvider.get(action.getType().name());
        }
    }

    /**
     * Replaces the injected provider. getActionName uses whichever provider was set last.
     */
    public void setActionDescriptionProvider(final ActionDescriptionProvider actionDescriptionProvider) {
        this.actionDescriptionProvider = actionDescriptionProvider;
    }

}
