/*
 * Lombok data holder whose all-args constructor names clusterId, action and error in order through
 * @ConstructorProperties, so a JSON reader that honours that annotation can build it through that
 * constructor.
 */
package io.arenadata.adbm.core.dto.action;

import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.ui.model.AdbmApiErrorDto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.beans.ConstructorProperties;

/**
 * Failure of an action route, sent over the event bus as JSON.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"clusterId", "action", "error"}))
public class ActionErrorResponseDto {
    private int clusterId;
    private ActionEntity action;
    private AdbmApiErrorDto error;
}
