package io.arenadata.adbm.core.api.ui.binary.restore.validator;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.ui.model.RestoreRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTableRequestDto;

/**
 * Интерфейс для валидации запроса на восстановление.
 */
public interface RestoreRequestValidator {

    /**
     * Получить ошибки по валидации запроса на восстановление БД.
     *
     * @param requestContext контекст запроса
     * @return ошибки (или пустая строка, если ошибки отсутствуют)
     */
    String getErrors(ApiClusterRequestContext<RestoreRequestDto> requestContext);

    /**
     * Получить ошибки по валидации запроса на восстановление таблиц.
     *
     * @param requestContext контекст запроса
     * @return ошибки (или пустая строка, если ошибки отсутствуют)
     */
    String getTableRestoreRequestErrors(ApiClusterRequestContext<RestoreTableRequestDto> requestContext);

    /**
     * Получить ошибки по валидации запроса на восстановление Adpg.
     *
     * @param requestContext контекст запроса
     * @return ошибки (или пустая строка, если ошибки отсутствуют)
     */
    String getRestoreRequestAdpgErrors(ApiClusterRequestContext<RestoreRequestAdpgDto> requestContext);
}
