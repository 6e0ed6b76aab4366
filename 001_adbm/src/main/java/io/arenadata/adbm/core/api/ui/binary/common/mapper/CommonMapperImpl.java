/*
 * Implements the abstract mappings of CommonMapper field by field. Cluster progress copies the
 * segment count and maps its segment list. Each segment copies its id, complete and total values,
 * while its role string goes through the inherited toSegmentRoleDto. A null input at any level
 * maps to null.
 */
package io.arenadata.adbm.core.api.ui.binary.common.mapper;

import io.arenadata.adbm.core.camel.common.model.ClusterProgress;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.ui.model.ClusterProgressDto;
import io.arenadata.adbm.core.ui.model.SegmentProgressDto;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CommonMapperImpl extends CommonMapper {
    @Override
    protected ClusterProgressDto toClusterProgressDto(ClusterProgress backupProgress) {
        if (backupProgress == null) {
            return null;
        }

        ClusterProgressDto clusterProgressDto = new ClusterProgressDto();

        clusterProgressDto.setSegmentCount(backupProgress.getSegmentCount());
        clusterProgressDto.setSegmentProgress(segmentProgressListToSegmentProgressDtoList(backupProgress.getSegmentProgress()));

        return clusterProgressDto;
    }

    @Override
    protected SegmentProgressDto toSegmentProgressDto(SegmentProgress segmentProgress) {
        if (segmentProgress == null) {
            return null;
        }

        SegmentProgressDto segmentProgressDto = new SegmentProgressDto();

        segmentProgressDto.setSegmentId(segmentProgress.getSegmentId());
        segmentProgressDto.setRole(toSegmentRoleDto(segmentProgress.getRole()));
        segmentProgressDto.setComplete(segmentProgress.getComplete());
        segmentProgressDto.setTotal(segmentProgress.getTotal());

        return segmentProgressDto;
    }

    /**
     * Keeps size and order: a list of three segments becomes an ArrayList presized to 3, holding
     * the mapped segments in the same positions. A null element stays null in the result.
     */
    protected List<SegmentProgressDto> segmentProgressListToSegmentProgressDtoList(List<SegmentProgress> list) {
        if (list == null) {
            return null;
        }

        List<SegmentProgressDto> result = new ArrayList<>(list.size());

        for (SegmentProgress segmentProgress : list) {
            result.add(toSegmentProgressDto(segmentProgress));
        }

        return result;
    }
}
