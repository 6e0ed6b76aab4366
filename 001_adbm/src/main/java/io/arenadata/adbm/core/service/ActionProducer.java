/*
 * Declares three entry points for producing actions. The first builds one from an endpoint request
 * builder, an action entity, an exchange DTO and a route type, and may fail with the checked
 * UnableToStartActionException. The other two take an existing Camel Exchange, addressed by route
 * id or by URI.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.endpoint.CommonEndpointRequestBuilder;
import io.arenadata.adbm.core.exception.UnableToStartActionException;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import org.apache.camel.Exchange;

public interface ActionProducer {
    void produce(CommonEndpointRequestBuilder endpointRequestBuilder, ActionEntity actionEntity, ExchangeDto dto, RouteType routeType) throws UnableToStartActionException;
    void produce(String routeId, Exchange exchange);
    void produceVersioned(String uri, Exchange exchange);
}
