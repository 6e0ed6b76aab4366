/*
 * Declares asynchronous stream creation and lookup, each call completing a Vert.x Future.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.service;

import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.ui.model.CreateStreamRequestDto;
import io.arenadata.adbm.core.ui.model.CreatedStreamDto;
import io.arenadata.adbm.core.ui.model.StreamDetailsDto;
import io.arenadata.adbm.core.ui.model.StreamDto;
import io.vertx.core.Future;

import java.util.List;

public interface ApiStreamService {
    /**
     * Creation takes a request body and no id, returning the created stream.
     */
    Future<CreatedStreamDto> create(ApiPojoRequestContext<CreateStreamRequestDto> apiPojoRequestContext);

    /**
     * This and getActiveStreams filter by the same StreamCriteriaDto but yield different DTO
     * types.
     */
    Future<List<CreatedStreamDto>> getStreams(StreamCriteriaDto streamCriteriaDto);

    /**
     * Looks up one stream by the id carried in the request context.
     */
    Future<StreamDetailsDto> getDetails(ApiIdRequestContext streamGetRequestContext);

    Future<List<StreamDto>> getActiveStreams(StreamCriteriaDto streamCriteriaDto);
}
