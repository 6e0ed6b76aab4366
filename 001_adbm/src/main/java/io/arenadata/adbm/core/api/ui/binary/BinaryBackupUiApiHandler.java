package io.arenadata.adbm.core.api.ui.binary;

import io.arenadata.adbm.core.api.common.handler.ApiHandler;
import io.arenadata.adbm.core.model.api.ApiType;

/**
 * Base Web UI API handler
 * api label - BINARY_BACKUP_UI
 */

public abstract class BinaryBackupUiApiHandler implements ApiHandler {
    /**
     * Every subclass reports BINARY_BACKUP_UI unless it overrides this.
     */
    @Override
    public ApiType getType() {
        return ApiType.BINARY_BACKUP_UI;
    }
}
