/*
 * Immutable carrier that bundles a job's action entity, exchange, route type and history id with
 * an expire time; Lombok supplies getters, an all-fields constructor and toString.
 */
package io.arenadata.adbm.core.dto.common;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@AllArgsConstructor
public class JobQueueDto {
    private final long expireTime;
    private final ActionEntity jobAction;
    private final ExchangeDto exchangeDto;
    private final RouteType routeType;
    private final long jobHistoryId;
}
