/*
 * Declares asynchronous operations on copy configurations: fetch one or a filtered list, create,
 * delete and update, each completing through a Vert.x Future.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.service;

import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.dto.ApiGetCopyConfigsRequestContext;
import io.arenadata.adbm.core.ui.model.CopyConfigurationDto;
import io.arenadata.adbm.core.ui.model.CreateCopyConfigRequestDto;
import io.arenadata.adbm.core.ui.model.UpdateCopyConfigRequestDto;
import io.vertx.core.Future;

import java.util.Collection;

public interface ApiCopyConfigService {

    Future<CopyConfigurationDto> get(ApiIdRequestContext requestContext);

    Future<Collection<CopyConfigurationDto>> getList(ApiGetCopyConfigsRequestContext requestContext);

    Future<CopyConfigurationDto> create(ApiPojoRequestContext<CreateCopyConfigRequestDto> requestContext);

    Future<Void> delete(ApiIdRequestContext requestContext);

    /**
     * The target id comes separately from the request context that carries the update body; the
     * Future completes with no value.
     */
    Future<Void> update(int id, ApiPojoRequestContext<UpdateCopyConfigRequestDto> requestContext);
}
