/*
 * Reads, lists, saves, deletes and updates copy configs by int id; every read returns the richer
 * info entity rather than the plain one.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.api.ui.binary.copyconfig.dto.CopyConfigsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigInfoEntity;
import io.arenadata.adbm.core.ui.model.UpdateCopyConfigRequestDto;

import java.util.Collection;
import java.util.Optional;

public interface CopyConfigRepository {
    Optional<CopyConfigInfoEntity> get(int copyConfigId);

    Collection<CopyConfigInfoEntity> getList(CopyConfigsCriteriaDto criteria);

    /**
     * Takes the plain entity but answers with an Optional info entity, so callers must handle an
     * empty result.
     */
    Optional<CopyConfigInfoEntity> save(CopyConfigEntity copyConfig);

    void delete(int copyConfigId);

    /**
     * Receives the whole update request DTO rather than a single flag.
     */
    void updateAutoStart(int copyConfigId, UpdateCopyConfigRequestDto dto);
}
