/*
 * Mutable routing record naming the target cluster by id, guid and name, plus route type, action
 * and exchange payload. With no no-args constructor, it must be built through the six-argument
 * constructor.
 */
package io.arenadata.adbm.core.dto.action;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

import java.beans.ConstructorProperties;

@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor(onConstructor_ = @ConstructorProperties({"clusterId", "clusterGuid", "clusterName", "routeType",
        "action", "exchangeDto"}))
public class ActionRouteDto {
    private int clusterId;
    private String clusterGuid;
    private String clusterName;
    private RouteType routeType;
    private ActionEntity action;
    private ExchangeDto exchangeDto;
}
