package io.arenadata.adbm.core.api.ui.binary.job.factory;

import io.arenadata.adbm.core.repository.pg.dto.JobMonitoringCriteriaDto;
import io.vertx.core.MultiMap;

/**
 * Средство создания критерия поиска задач для мониторинга
 */
public interface JobsMonitoringRequestCriteriaFactory {

  /**
   * Создать критерий поиска задач для мониторинга
   *
   * @param params строка запроса
   * @return критерий поиска задач для мониторинга
   */
  JobMonitoringCriteriaDto create(MultiMap params);

}
