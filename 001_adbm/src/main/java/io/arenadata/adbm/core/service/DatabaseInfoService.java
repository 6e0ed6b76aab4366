package io.arenadata.adbm.core.service;

import ADBM.agent.CommandType;

import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.ui.model.DatabaseDto;

import java.util.List;

/**
 * Every call goes through the given agent stub. get also needs the manager port and an agent
 * CommandType. getPgSetting returns one setting as a string, whatever its type.
 */
public interface DatabaseInfoService {
    /**
     * Получение информации о БД
     *
     * @param agentServer агент БД
     * @param adbmPort порт менеджера кластера
     * @param commandType тип команды
     * @return информация о БД
     */
    DatabaseDto get(AgentServerStub agentServer, int adbmPort, CommandType commandType);

    /**
     * Получение списка баз данных
     *
     * @param agentServer агент БД
     * @return список баз данных
     */
    List<String> getDatabaseList(AgentServerStub agentServer);

    /**
     * Получение параметров конфигурации PostgreSQL
     * @param agentServer агент БД
     * @param paramName наименование параметра
     * @return параметр
     */
    String getPgSetting(AgentServerStub agentServer, String paramName);
}
