/*
 * Base set of request endpoint fields that ChildRequestEndpointParam extends; Lombok generates the
 * accessors, equality over these five fields and both constructors.
 */
package io.arenadata.adbm.core.repository.pg.entity;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;

import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CommonRequestEndpointParam {
    private UUID routeId;
    private EndpointType endpointType;
    private String requestTo;
    /**
     * Maps each action status to the reply string for that status.
     */
    private Map<ActionStatus, String> statusReplyMap;
    private ActionType actionType;
}
