package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.StreamLogCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Streams and their restore logs. create and save both take a StreamEntity and return the info
 * view. get returns the StreamEntity itself, while getDetails returns the details view.
 * getLatestStreamLog returns an empty Optional when the stream has no restore log. createStreamLog
 * returns the id that updateStreamLogStatus takes, so a log's status changes only after it has
 * been created. hasPreviousFailedStream checks the stream and the source together, so a log left
 * by another source does not count.
 */
public interface StreamService {
    /**
     * Создание потока
     *
     * @param stream данные потока
     * @return данные созданного потока
     */
    StreamInfoEntity create(StreamEntity stream);

    /**
     * Сохранение потока
     *
     * @param stream данные потока
     * @return данные сохраненного потока
     */
    StreamInfoEntity save(StreamEntity stream);

    /**
     * Обновление статуса потока
     *
     * @param id     ид потока
     * @param status статус потока
     */
    void updateStatus(int id, StreamStatus status);

    /**
     * Получение списка потоков
     *
     * @param request критрии выборки
     * @return список потоков
     */
    List<StreamInfoEntity> getList(StreamCriteriaDto request);

    /**
     * Получение списка потоков с деталями
     *
     * @param request критрии выборки
     * @return список потоков
     */
    List<StreamInfoEntity> getDetailedList(StreamCriteriaDto request);

    /**
     * Получение данных потока
     *
     * @param id ид потока
     * @return данные потока
     */
    StreamDetailsEntity getDetails(int id);

    /**
     * Получение данных потока
     *
     * @param id ид потока
     * @return данные потока
     */
    StreamEntity get(int id);

    /**
     * Получение списка историй изменений потока
     *
     * @param streamId ид потока
     * @return список историй потока
     */
    Collection<StreamHistoryEntity> getHistories(int streamId);

    /**
     * Получение последнего лога восстановления потока
     *
     * @param streamId ид потока
     * @return данные лога потока
     */
    Optional<StreamLogEntity> getLatestStreamLog(int streamId);

    /**
     * Получение списка логов восстановления потока
     *
     * @param streamId ид потока
     * @return списко логов восстановления потока
     */
    Collection<StreamLogEntity> getStreamLogList(int streamId);

    /**
     * Создание записи лога восстановления потока
     *
     * @param streamLog данные лога
     * @return ид созданного лога
     */
    int createStreamLog(StreamLogCreateDto streamLog);

    /**
     * Обновление статуса лога восстановления потока
     *
     * @param streamLogId ид лога
     * @param status статус лога
     */
    void updateStreamLogStatus(int streamLogId, StreamLogStatus status);

    /**
     * Проверка запушена ли интеграция для потока
     *
     * @param streamId ид потока
     * @return запущена ли ингетрация для потока
     */
    boolean isRunningStreamSource(int streamId);

    /**
     * Проверка есть ли для потока нераспределенный лог восстановления и он связан с данным источником
     *
     * @param streamId ид потока
     * @param sourceId ид источника
     * @return есть ли неуспешный лог восстановления
     */
    boolean hasPreviousFailedStream(int streamId, int sourceId);
}
