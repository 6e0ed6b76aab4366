package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;

import org.quartz.JobExecutionContext;

/**
 * add registers an action for a route type together with the Quartz job context and the job
 * history id of that run. execute runs the action scheduler and takes no arguments.
 */
public interface JobActionService {
    /**
     * Добавление нового действия
     *
     * @param routeType    тип маршрута
     * @param exchangeDto  данные исходящего сообщения
     * @param jobContext   контекст задания
     * @param cluster      кластер
     * @param jobHistoryId ид истории запуска задания
     */
    void add(RouteType routeType, ExchangeDto exchangeDto, JobExecutionContext jobContext, ClusterEntity cluster, int jobHistoryId);

    /**
     * Выполнение планировщика действий
     */
    void execute();
}
