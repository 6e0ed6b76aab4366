package io.arenadata.adbm.core.service;

import ADBM.agent.GetS3CaCertResponse;
import ADBM.agent.GetS3SslCertificatesDetailsRequest;

import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.ui.model.S3StorageRequestDto;
import io.arenadata.adbm.db.model.tables.records.CertificateRecord;

/**
 * get goes through the given agent stub, and the other methods do not. validate takes the raw file
 * bytes and returns nothing. getCaFileName takes a boxed Integer, so null can be passed to it.
 * delete takes a primitive id.
 */
public interface S3CertificateService {
    /**
     * Получение SSL сертификата S3 из кластера
     *
     * @param request данные запроса Get S3 SSL Certificate
     * @return ответ на запрос Get S3 SSL Certificate
     */
    GetS3CaCertResponse get(GetS3SslCertificatesDetailsRequest request, AgentServerStub agentServer);

    /**
     * Валидация SSL сертификата S3 хранилища
     *
     * @param fileContent байтовое содержание файла сертификата
     */
    void validate(byte[] fileContent);

    /**
     * Сохраняет SSL сертификат и возвращает его запись в БД
     *
     * @param request параметры запроса UI добавления ssl-сертификата
     * @return запись сохраненного сертификата
     */
    CertificateRecord create(S3StorageRequestDto request);

    /**
     * Получает имя файла по id сертификата
     *
     * @param certificateId id сертификата
     * @return наименование файла с сертификатами для использования утилитами агента
     */
    String getCaFileName(Integer certificateId);

    /**
     * Удаляет SSl сертификат по его id
     *
     * @param id id записи сертификата в БД
     */
    void delete(int id);
}
