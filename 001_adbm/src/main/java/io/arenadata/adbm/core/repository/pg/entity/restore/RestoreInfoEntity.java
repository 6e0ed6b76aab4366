/*
 * Immutable summary of a restore together with its cluster identity. It keeps status and type as
 * raw strings, not enums, so unknown values pass through unchecked.
 */
package io.arenadata.adbm.core.repository.pg.entity.restore;

import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.beans.ConstructorProperties;
import java.sql.Timestamp;
import java.util.UUID;

/**
 * The property names must stay in the same order as the fields, because the generated constructor
 * takes its parameters in that order.
 */
@Getter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"id", "clusterId", "clusterGuid", "clusterName",
        "startTime", "updateTime", "name", "status", "type", "targetType", "actionId", "progress"})))
public class RestoreInfoEntity {
    private int id;
    private int clusterId;
    private UUID clusterGuid;
    private String clusterName;
    private Timestamp startTime;
    private Timestamp updateTime;
    private String name;
    private String status;
    private String type;
    private RestoreTargetType targetType;
    private UUID actionId;
    private String progress;
}
