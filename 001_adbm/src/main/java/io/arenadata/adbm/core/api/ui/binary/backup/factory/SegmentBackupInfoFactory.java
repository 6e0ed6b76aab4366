/*
 * Declares turning a topology JSON string into per-segment backup rows.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.factory;

import io.arenadata.adbm.core.ui.model.SegmentBackupInfoDto;

import java.util.List;

public interface SegmentBackupInfoFactory {
    List<SegmentBackupInfoDto> create(String topology);
}
