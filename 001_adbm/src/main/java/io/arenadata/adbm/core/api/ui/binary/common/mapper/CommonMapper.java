/*
 * Turns a stored JSON progress string into the UI cluster progress DTO. The public String overload
 * parses the string with Jackson into ClusterProgress. It then hands the result to the abstract
 * object mappings that CommonMapperImpl fills in, and those convert each segment and its role
 * string. The ObjectMapper must be set, by Spring autowiring or the setter, before the String
 * overload runs.
 */
package io.arenadata.adbm.core.api.ui.binary.common.mapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.core.camel.common.model.ClusterProgress;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.ui.model.ClusterProgressDto;
import io.arenadata.adbm.core.ui.model.SegmentProgressDto;
import io.arenadata.adbm.core.ui.model.SegmentRoleDto;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.springframework.beans.factory.annotation.Autowired;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public abstract class CommonMapper {
    @Autowired
    protected ObjectMapper objectMapper;

    /**
     * A null string returns null, not an exception. Malformed JSON is rethrown as
     * IllegalArgumentException carrying the parser message and the original cause.
     */
    public ClusterProgressDto toClusterProgressDto(String progress) {
        if (progress == null) {
            return null;
        }

        try {
            return toClusterProgressDto(objectMapper.readValue(progress, ClusterProgress.class));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Couldn't read backup progress: " + e.getMessage(), e);
        }
    }

    protected abstract ClusterProgressDto toClusterProgressDto(ClusterProgress clusterProgress);

    protected abstract SegmentProgressDto toSegmentProgressDto(SegmentProgress segmentProgress);

    protected SegmentRoleDto toSegmentRoleDto(String role) {
        return SegmentRoleDto.fromValue(role);
    }

    public void setObjectMapper(final ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }
}
