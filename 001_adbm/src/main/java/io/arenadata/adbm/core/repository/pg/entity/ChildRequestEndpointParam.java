/*
 * Carries request endpoint settings for one action: the parent holds the route id, endpoint type,
 * target, status-to-reply map and action type, and this subclass adds the action id.
 */
package io.arenadata.adbm.core.repository.pg.entity;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;

import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ChildRequestEndpointParam extends CommonRequestEndpointParam {
    private UUID actionId;

    /**
     * A null requestTo makes construction throw NullPointerException.
     */
    public ChildRequestEndpointParam(UUID routeId,
                                     UUID actionId,
                                     EndpointType endpointType,
                                     @NonNull String requestTo,
                                     Map<ActionStatus, String> statusReplyMap,
                                     ActionType actionType) {
        super(routeId, endpointType, requestTo, statusReplyMap, actionType);
        this.actionId = actionId;
    }
}
