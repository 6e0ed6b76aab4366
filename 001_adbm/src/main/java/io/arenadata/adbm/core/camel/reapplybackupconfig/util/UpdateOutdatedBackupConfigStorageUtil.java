/*
 * Picks the next outdated backup config storage to re-apply, using two exchange headers: a list of
 * storages and a counter that indexes it from 1. getReapplyingBackupConfigStorage reads the
 * element at counter minus one without changing anything, and switchReapplyingStorageConfigCounter
 * moves the counter down by one, so callers alternate the two to walk the list from its end
 * towards its start.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig.util;

import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import lombok.val;

import java.util.List;

public class UpdateOutdatedBackupConfigStorageUtil {
    private static final String COUNTER_OUT_OF_BOUNDS_ERROR = "Backup config storage counter out of bounds";

    public static void switchReapplyingStorageConfigCounter(ExchangeProcessor exchangeProcessor) {
        val outdatedConfigCounter = exchangeProcessor.<Integer>getHeader(HeaderAttribute.OUTDATED_STORAGE_CONFIGS_COUNTER);
        // There is no bounds check here, so the counter may drop to 0; only the next
        // getReapplyingBackupConfigStorage call rejects that value.
        exchangeProcessor.setHeader(HeaderAttribute.OUTDATED_STORAGE_CONFIGS_COUNTER, outdatedConfigCounter - 1);
    }

    public static BackupConfigStorageWrapper getReapplyingBackupConfigStorage(ExchangeProcessor exchangeProcessor) {
        val backupConfigStorage = exchangeProcessor.<List<BackupConfigStorageWrapper>>getHeader(HeaderAttribute.OUTDATED_STORAGE_CONFIGS);
        int storagesCounter = exchangeProcessor.<Integer>getHeader(HeaderAttribute.OUTDATED_STORAGE_CONFIGS_COUNTER);
        // Valid counters run from 1 to the list size: with 3 storages, counter 3 selects index 2
        // and counter 1 selects index 0, while 0 or 4 throws.
        if (storagesCounter <= 0 || storagesCounter > backupConfigStorage.size()) {
            throw new IllegalArgumentException(COUNTER_OUT_OF_BOUNDS_ERROR);
        }

        return backupConfigStorage.get(storagesCounter - 1);
    }
}
