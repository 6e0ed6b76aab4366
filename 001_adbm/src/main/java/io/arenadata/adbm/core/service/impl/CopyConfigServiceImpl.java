/*
 * Exposes copy configurations through CopyConfigService by handing every call to
 * CopyConfigRepository. Its own work is turning repository outcomes into service errors. An empty
 * lookup becomes ResourceNotFoundException. An empty save result becomes IllegalStateException. An
 * IllegalArgumentException from delete or updateAutoStart becomes ResourceNotFoundException for
 * the given id.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.dto.CopyConfigsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.CopyConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigInfoEntity;
import io.arenadata.adbm.core.service.CopyConfigService;
import io.arenadata.adbm.core.ui.model.UpdateCopyConfigRequestDto;

import java.util.Collection;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
public class CopyConfigServiceImpl implements CopyConfigService {

    /**
     * The id fills the placeholder, so id 7 gives "Copy configuration with id [ 7 ] doesn't
     * exist".
     */
    private static final String COPY_CONFIG_NOT_FOUND = "Copy configuration with id [ %s ] doesn't exist";

    private final CopyConfigRepository copyConfigRepository;

    @Override
    public CopyConfigInfoEntity get(int id) {
        return copyConfigRepository.get(id)
            .orElseThrow(() -> new ResourceNotFoundException(String.format(COPY_CONFIG_NOT_FOUND, id)));
    }

    @Override
    public Collection<CopyConfigInfoEntity> getList(CopyConfigsCriteriaDto criteriaDto) {
        return copyConfigRepository.getList(criteriaDto);
    }

    @Override
    public CopyConfigInfoEntity save(CopyConfigEntity entity) {
        // An empty Optional means the repository returned nothing for the row just saved, which is
        // reported as an illegal state rather than a missing resource.
        return copyConfigRepository.save(entity)
            .orElseThrow(() -> new IllegalStateException("error saving CopyConfigInfoEntity"));
    }

    @Override
    public void delete(int id) {
        // The repository reports an unknown id here with IllegalArgumentException, which is
        // rethrown as the same not-found error that get uses.
        try {
            copyConfigRepository.delete(id);
        } catch (IllegalArgumentException e) {
            throw new ResourceNotFoundException(String.format(COPY_CONFIG_NOT_FOUND, id));
        }
    }

    @Override
    public void updateAutoStart(int id, UpdateCopyConfigRequestDto updateRequest) {
        try {
            copyConfigRepository.updateAutoStart(id, updateRequest);
        } catch (IllegalArgumentException e) {
            throw new ResourceNotFoundException(String.format(COPY_CONFIG_NOT_FOUND, id));
        }
    }
}
