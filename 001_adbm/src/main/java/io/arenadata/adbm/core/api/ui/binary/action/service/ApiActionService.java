/*
 * Declares the asynchronous API for listing actions by criteria, loading one action's details and
 * fetching action description dictionaries, with each result delivered through a Vert.x Future.
 */
package io.arenadata.adbm.core.api.ui.binary.action.service;

import io.arenadata.adbm.common.model.action.ActionDictionaryType;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionRequestContext;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.ui.model.ActionDescriptionDto;
import io.arenadata.adbm.core.ui.model.ActionDetailsDto;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

import java.util.Collection;
import java.util.List;

public interface ApiActionService {
    Future<List<ActionDto>> getActions(ActionsCriteriaDto requestContext);

    Future<ActionDetailsDto> getActionDetails(ActionRequestContext requestContext);

    /**
     * Returns the description list selected by the given dictionary type.
     */
    Future<Collection<ActionDescriptionDto>> getActionsDescription(ActionDictionaryType actionDictionaryType);
}
