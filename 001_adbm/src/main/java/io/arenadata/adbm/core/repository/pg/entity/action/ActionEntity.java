/*
 * Mutable Lombok data holder for an action row: the ids link it to its parent and route, while
 * status, lastStep, progress and result record how far it got.
 */
package io.arenadata.adbm.core.repository.pg.entity.action;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One step of a route. The all-args constructor follows the column order of the action table.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ActionEntity {
    private UUID id;
    private UUID parentId;
    private UUID routeId;
    private Integer level;
    private ActionType type;
    private ActionStatus status;
    private LocalDateTime startTime;
    private LocalDateTime updateTime;
    private String username;
    private Integer clusterId;
    private String lastStep;
    private String startOptions;
    private String result;
    private String host;
    private ActionOrigin origin;
    /**
     * BigDecimal equals compares scale too, so in the Lombok equals a progress of 1.0 differs from
     * 1.00.
     */
    private BigDecimal progress;
    private String executionTree;
}
