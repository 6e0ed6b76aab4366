/*
 * Mutable action result holding a cluster id, action entity and result JSON string. The no-args
 * constructor leaves clusterId at 0 and the references null until setters run.
 */
package io.arenadata.adbm.core.dto.action;

import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.beans.ConstructorProperties;

@Data
@NoArgsConstructor
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"clusterId", "action", "jsonResult"}))
public class ActionResponseDto {
    private int clusterId;
    private ActionEntity action;
    private String jsonResult;
}
