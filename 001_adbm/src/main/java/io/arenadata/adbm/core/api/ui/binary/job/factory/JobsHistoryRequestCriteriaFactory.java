package io.arenadata.adbm.core.api.ui.binary.job.factory;

import io.arenadata.adbm.core.repository.pg.dto.JobHistoryCriteriaDto;
import io.vertx.ext.web.RoutingContext;

/**
 * Средство создания критерия поиска истории исполнения задач
 */
public interface JobsHistoryRequestCriteriaFactory {

  /**
   * Создать критерий поиска истории исполнения задач
   *
   * @param routingContext контекст маршрутизации
   * @return критерий поиска истории исполнения задач
   */
  JobHistoryCriteriaDto create(RoutingContext routingContext);

}
