/*
 * Declares asynchronous reads of restores: a list filtered by search criteria, and the details of
 * one restore looked up by its id.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.service;

import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoresCriteriaDto;
import io.arenadata.adbm.core.ui.model.RestoreDetailsDto;
import io.arenadata.adbm.core.ui.model.RestoreDto;
import io.vertx.core.Future;

import java.util.Collection;

public interface RestoreInfoService {

    Future<Collection<RestoreDto>> get(RestoresCriteriaDto criteriaDto);

    Future<RestoreDetailsDto> getDetails(int restoreId);
}
