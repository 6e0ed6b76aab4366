package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.api.ui.binary.copyconfig.dto.CopyConfigsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigInfoEntity;
import io.arenadata.adbm.core.ui.model.UpdateCopyConfigRequestDto;

import java.util.Collection;

/**
 * save takes a CopyConfigEntity but returns a CopyConfigInfoEntity, so callers get back the info
 * view rather than the object they passed. get and delete take a primitive id. updateAutoStart
 * reads the new value from the request object.
 */
public interface CopyConfigService {
    /**
     * Получение скопированной конфигурации
     *
     * @param copyConfigId ид скопированной конфигурации
     * @return entity скопированной конфигурации
     */
    CopyConfigInfoEntity get(int copyConfigId);

    /**
     * Получение списка скопированных конфигураций
     *
     * @param criteria параметры фильтрации и сортировки
     * @return список скопированных конфигураций
     */
    Collection<CopyConfigInfoEntity> getList(CopyConfigsCriteriaDto criteria);

    /**
     * Сохранение конфигурации копирования
     *
     * @param copyConfig конфигурация копирования
     * @return сохраненная конфигурация копирования
     */
    CopyConfigInfoEntity save(CopyConfigEntity copyConfig);

    /**
     * Удаление скопированной конфигурации
     *
     * @param copyConfigId ид скопированной конфигурации
     */
    void delete(int copyConfigId);

    /**
     * Обновление признака автозапуска
     *
     * @param id      ид скопированной конфигурации
     * @param request данные обновления
     */
    void updateAutoStart(int id, UpdateCopyConfigRequestDto request);
}
